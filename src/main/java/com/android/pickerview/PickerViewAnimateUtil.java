package com.android.pickerview;

import android.view.Gravity;

import com.example.zx.R;

public class PickerViewAnimateUtil {

	private static final int INVALID = -1;

	/**
	 * Get the default animation resource for the given gravity
	 * 
	 * @param position
	 * @param isInAnimation
	 * @return animation resource, or -1 if the gravity has none
	 */
	public static int getAnimationResource(int position, boolean isInAnimation) {
		int resourceID = INVALID;
		// Only Gravity.BOTTOM has animations. Any other gravity returns INVALID, so callers must
		// check for -1 before using the result.
		switch (position) {
		case Gravity.BOTTOM:
			resourceID = isInAnimation ? R.anim.slide_in_bottom
					: R.anim.slide_out_bottom;
			break;
		}
		return resourceID;
	}

}
