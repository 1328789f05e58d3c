/*
 * Single-method callback, onDismiss, which hands the listener an untyped Object.
 */
package com.android.pickerview;

public interface OnDismissListener {

	public void onDismiss(Object o);
	
}
