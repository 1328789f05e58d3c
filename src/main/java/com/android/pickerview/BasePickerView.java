package com.android.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

import com.example.zx.R;

/**
 * A picker panel at the bottom of the screen, in a dialog over the activity. Its layout has a
 * bar with 取消 (R.id.pickerview_cancel) and 确定 (R.id.pickerview_submit) above the wheels.
 * 确定 reports the choice through onSubmit and closes the panel; 取消 only closes it.
 */
public abstract class BasePickerView {
	protected Context context;
	protected View contentView;
	private Dialog dialog;

	public BasePickerView(Context context, int layoutResId) {
		this.context = context;
		contentView = View.inflate(context, layoutResId, null);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.findViewById(R.id.pickerview_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		contentView.findViewById(R.id.pickerview_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onSubmit();
			}
		});
	}

	/**
	 * Called when 确定 is tapped, with the wheels as the user left them.
	 */
	protected abstract void onSubmit();

	public void show() {
		dialog.show();
		contentView.startAnimation(AnimationUtils.loadAnimation(context,
				PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Whether the back key or a tap outside the panel closes it without a choice.
	 */
	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
	}
}
