package com.example.Utils;

import java.io.File;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class CameraUtils {

	/**
	 * Starts the camera; the photo is written to output, which the caller decodes in
	 * onActivityResult under requestCode.
	 */
	public static void openCamera(Activity activity, int requestCode, File output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Starts the gallery to pick one image; the result comes back under requestCode.
	 */
	public static void openPhotos(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The file path of the image picked in the gallery, read from the MediaStore DATA column of
	 * the returned Uri. Null when there is no result or the Uri cannot be queried.
	 */
	public static String getPhotoPathByLocalUri(Context context, Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(data.getData(), proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		String path = null;
		if (cursor.moveToFirst()) {
			path = cursor.getString(cursor.getColumnIndexOrThrow(proj[0]));
		}
		cursor.close();
		return path;
	}
}
