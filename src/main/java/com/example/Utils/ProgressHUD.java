package com.example.Utils;

import android.app.Dialog;
import android.content.Context;

/**
 * Busy indicator the screens keep a field for. They only ever dismiss it.
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context);
	}
}
