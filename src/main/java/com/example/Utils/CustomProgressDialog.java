package com.example.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zx.R;

/**
 * Loading dialog: a frame animation above a message. animResId names an animation-list (the
 * callers pass R.anim.frame); it plays while the dialog shows. Dismissing twice is harmless.
 */
public class CustomProgressDialog extends Dialog {
	private final String message;
	private final int animResId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextView messageView;
	private AnimationDrawable animation;

	public CustomProgressDialog(Context context, String message, int animResId) {
		super(context);
		this.message = message;
		this.animResId = animResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_progress);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ImageView imageView = (ImageView) findViewById(R.id.id_progress_anim);
		imageView.setBackgroundResource(animResId);
		animation = (AnimationDrawable) imageView.getBackground();
		messageView = (TextView) findViewById(R.id.id_progress_message);
		messageView.setText(message);
	}

	@Override
	protected void onStart() {
		super.onStart();
		animation.start();
	}

	@Override
	protected void onStop() {
		animation.stop();
		super.onStop();
	}

	/**
	 * Shows the percentage after the message. It may be called from any thread; the text is
	 * changed on the main thread.
	 */
	public void setProgress(final int percent) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (messageView != null) {
					messageView.setText(message + " " + percent + "%");
				}
			}
		});
	}
}
