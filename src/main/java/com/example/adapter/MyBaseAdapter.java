package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.zx.R;
import com.squareup.picasso.Picasso;

/**
 * Base of the project's list and grid adapters. Subclasses implement only getCount and getView,
 * and inflate their rows with the protected context.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected Context context;

	public MyBaseAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The default cover is loaded when there is no URL, so a recycled cell does not keep the
	 * previous book's cover.
	 */
	static void showCover(Context context, String url, ImageView cover) {
		if (!TextUtils.isEmpty(url)) {
			Picasso.with(context).load(url).error(R.drawable.ic_book_default)
					.into(cover);
		} else {
			Picasso.with(context).load(R.drawable.ic_book_default).into(cover);
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
