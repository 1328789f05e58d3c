package com.example.Utils;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class ImageUtils {

	/**
	 * Sample size for decoding a picture of options.outWidth x options.outHeight near the
	 * requested size: a power of two, doubled while half the source divided by it still exceeds
	 * both requested sides. 1600x1200 against 200x200 gives 4 (a 400x300 decode).
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * JPEG at quality 100 in Base64 without line breaks, so callers can put it between quotes in
	 * JSON as it is. A null bitmap (no picture chosen) gives "".
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
		return Base64.encodeToString(bStream.toByteArray(), Base64.NO_WRAP);
	}
}
