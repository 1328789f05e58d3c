package com.example.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base of the project's list and grid adapters. Subclasses implement only getCount and getView,
 * and inflate their rows with the protected context.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected Context context;

	public MyBaseAdapter(Context context) {
		this.context = context;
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
