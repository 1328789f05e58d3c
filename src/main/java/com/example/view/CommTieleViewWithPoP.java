package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zx.R;

/**
 * The screens' title bar: a left button, the title text and two right buttons. Its layout also
 * holds the hidden avatar pair R.id.cricle / R.id.cover_user_photo, which a screen may look up
 * through this view and show. The right buttons start hidden, so a screen only sees those it
 * sets up.
 */
public class CommTieleViewWithPoP extends LinearLayout {
	private Button leftButton;
	private TextView titleTextView;
	public Button rightButton;
	public Button rightButton2;

	public CommTieleViewWithPoP(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.view_comm_title, this);
		leftButton = (Button) findViewById(R.id.id_comm_title_left);
		titleTextView = (TextView) findViewById(R.id.id_comm_title_text);
		rightButton = (Button) findViewById(R.id.id_comm_title_right);
		rightButton2 = (Button) findViewById(R.id.id_comm_title_right2);
	}

	/**
	 * Hands each part to the listener at once, before this returns, so code after the call sees
	 * the parts as the listener left them.
	 */
	public void onCommTitleListener(OnCommTitleInterFace listener) {
		listener.commTitleLeftButton(leftButton);
		listener.commTitleRightButton(rightButton);
		listener.commTitleRightButton2(rightButton2);
		listener.commTitleTextView(titleTextView);
	}
}
