package com.example.Utils;

import android.content.Context;
import android.util.AttributeSet;

import com.doublefi123.diary.widget.CircularImage;

/**
 * Round avatar. It is a plain ImageView (so Picasso can load into it) whose picture is clipped to
 * the largest circle that fits the view, as CircularImage draws it.
 */
public class CircleImageView extends CircularImage {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
