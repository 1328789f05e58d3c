/*
 * Stand-in for Umeng Share's UMImage: the picture of a share, given by its URL. Nothing is
 * shared, so it is not loaded.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}
}
