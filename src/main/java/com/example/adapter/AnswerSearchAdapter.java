/*
 * Shows search results held as TuijianBooksBean items in the same item_answer_listview layout,
 * filling the author, intro, name, bookman text and cover for each row. Rows follow the holder
 * pattern: inflation and xUtils injection happen once per new view, and the holder is kept in the
 * view tag for reuse.
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Bean.TuijianBooksBean;
import com.example.zx.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AnswerSearchAdapter extends MyBaseAdapter {

	/**
	 * Available to callers through the getter and setter; nothing in this adapter invokes it.
	 */
	private OnBookClickListener onBookClickListener;

	public class ViewHolder {
		@ViewInject(R.id.id_answer_book_iv)
		public ImageView bookImage;
		@ViewInject(R.id.id_answer_book_info)
		public TextView bookInfo;
		@ViewInject(R.id.id_answer_book_name)
		public TextView bookName;
		@ViewInject(R.id.id_answer_book_press)
		public TextView bookPress;
		@ViewInject(R.id.id_answer_book_author)
		public TextView bookAuthor;
	}

	/**
	 * Declared separately from AnswerBookAdapter.OnBookClickListener, so a listener written for
	 * one adapter does not fit the other.
	 */
	public interface OnBookClickListener {
		void bookStateClick(int position);

		void bookReadClick(int position);
	}

	/**
	 * The caller's list itself, not a copy; getCount throws NullPointerException if it is null.
	 */
	private List<TuijianBooksBean> bookList;

	public AnswerSearchAdapter(Context context, List<TuijianBooksBean> bookList) {
		super(context);
		this.bookList = bookList;
	}

	@Override
	public int getCount() {
		return bookList.size();
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (contentView == null) {
			contentView = View.inflate(context,
					R.layout.item_answer_listview, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, contentView);
			contentView.setTag(viewHolder);
		}
		// Valid for both new and recycled rows, because the branch above sets the tag before this
		// read.
		viewHolder = (ViewHolder) contentView.getTag();
		// The position must be below getCount(), which returns the list size.
		TuijianBooksBean booksBean = bookList.get(position);
		viewHolder.bookAuthor.setText(booksBean.getBookAuthor());
		viewHolder.bookInfo.setText(booksBean.getBookIntro());
		viewHolder.bookName.setText(booksBean.getBookName());
		viewHolder.bookPress.setText(booksBean.getBookman());

		// The cover is loaded when a URL exists, with the default drawable if that load fails.
		// Without a URL the default is loaded too, so a recycled row does not keep another cover.
		if (!TextUtils.isEmpty(booksBean.getBookUrl())) {
			Picasso.with(context).load(booksBean.getBookUrl())
					.error(R.drawable.ic_book_default)
					.into(viewHolder.bookImage);
		} else {
			Picasso.with(context).load(R.drawable.ic_book_default)
					.into(viewHolder.bookImage);
		}

		return contentView;
	}

	public OnBookClickListener getOnBookClickListener() {
		return onBookClickListener;
	}

	public void setOnBookClickListener(OnBookClickListener onBookClickListener) {
		this.onBookClickListener = onBookClickListener;
	}

}
