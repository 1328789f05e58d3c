/*
 * Shows a list of recommended books, each row with the book name, an author line that is hidden
 * when empty, and a cover loaded by Picasso. A row's child views are looked up once when the
 * layout is inflated and cached in a ViewHolder kept in the view's tag, so a recycled row is only
 * rebound to new data.
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Bean.TuijianBooksBean;
import com.example.zx.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OneActivityLVAdapter extends BaseAdapter {

	Context context;
	List<TuijianBooksBean> datas;

	public OneActivityLVAdapter(Context context, List<TuijianBooksBean> datas) {
		super();
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// Reads the size on each call, so datas must not be null.
		return datas.size();
	}

	@Override
	public TuijianBooksBean getItem(int position) {
		// Returns the bean itself, so callers get the book at that row, not just its index.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is the position, so it changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.booksitem, null);

			holder.booksname = (TextView) convertView
					.findViewById(R.id.booksname);
			holder.booksiamge = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.booksauthor = (TextView) convertView
					.findViewById(R.id.booksauthor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.booksname.setText(datas.get(position).getBookName());

		String author = datas.get(position).getBookAuthor();
		// TextUtils.isEmpty treats null and "" alike; a GONE author line lets the row shrink
		// instead of leaving a blank gap.
		if (!TextUtils.isEmpty(author)) {
			holder.booksauthor.setVisibility(View.VISIBLE);
			holder.booksauthor.setText(author);
		} else {
			holder.booksauthor.setVisibility(View.GONE);
		}

		String bookUrl = datas.get(position).getBookUrl();
		// When there is no cover URL, the default cover is loaded instead, so a recycled row does
		// not keep, or later receive, the previous book's cover.
		if (!TextUtils.isEmpty(bookUrl)) {
			Picasso.with(context).load(bookUrl).into(holder.booksiamge);
		} else {
			Picasso.with(context).load(R.drawable.ic_book_default).into(holder.booksiamge);
		}

		return convertView;
	}

	/**
	 * Static, so it holds only the three views and no reference to the adapter.
	 */
	static class ViewHolder {
		TextView booksname;
		TextView booksauthor;
		ImageView booksiamge;
	}
}
