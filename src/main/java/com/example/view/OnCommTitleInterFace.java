package com.example.view;

import android.widget.Button;
import android.widget.TextView;

/**
 * Set-up hooks of CommTieleViewWithPoP. Each method receives one part of the title bar as soon as
 * the screen registers, so the screen sets its texts, backgrounds, visibility and listeners.
 */
public interface OnCommTitleInterFace {

	public void commTitleLeftButton(Button titleLeftButton);

	public void commTitleRightButton(Button titleRightButton);

	public void commTitleRightButton2(Button titleRightButton);

	public void commTitleTextView(TextView titleTextView);
}
