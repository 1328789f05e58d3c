/*
 * Single-method callback that receives an item's int index.
 */
package com.android.pickerview;

public interface OnItemSelectedListener {

	public void onItemSelected(int index);

}
