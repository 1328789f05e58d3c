/*
 * Stand-in for xUtils' BitmapUtils: display() hands the loading of the picture on to Picasso.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class BitmapUtils {

	private Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void display(ImageView container, String uri) {
		Picasso.with(context).load(uri).into(container);
	}
}
