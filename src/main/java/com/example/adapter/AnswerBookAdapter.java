/*
 * Binds a list of RecommendBookBean items to rows of item_answer_listview, showing the author,
 * intro, name, bookman text and a cover image. Rows are recycled: a new row is inflated and its
 * annotated views are injected into a ViewHolder stored as the view tag, and later calls reuse
 * that holder.
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Bean.RecommendBookBean;
import com.example.zx.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AnswerBookAdapter extends MyBaseAdapter {

	/**
	 * Stored and returned through the accessors; getView does not call it.
	 */
	private OnBookClickListener onBookClickListener;

	public class ViewHolder {
		@ViewInject(R.id.id_answer_book_iv)
		public ImageView bookImage;
		@ViewInject(R.id.id_answer_book_info)
		public TextView bookInfo;
		@ViewInject(R.id.id_answer_book_name)
		public TextView bookName;
		@ViewInject(R.id.id_answer_book_author)
		public TextView bookAuthor;
		@ViewInject(R.id.id_answer_book_press)
		public TextView bookPress;
	}

	public interface OnBookClickListener {
		void bookStateClick(int position);

		void bookReadClick(int position);
	}

	/**
	 * Held as passed, not copied, so getCount and getView see later changes to the caller's list;
	 * it must be non-null.
	 */
	private List<RecommendBookBean> bookList;

	public AnswerBookAdapter(Context context, List<RecommendBookBean> bookList) {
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
		// Only a new row needs inflating and injection; a recycled row already carries its holder
		// in the tag read below.
		if (contentView == null) {
			contentView = View.inflate(context,
					R.layout.item_answer_listview, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, contentView);
			contentView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) contentView.getTag();
		RecommendBookBean booksBean = bookList.get(position);
		viewHolder.bookAuthor.setText(booksBean.getBookAuthor());
		viewHolder.bookInfo.setText(booksBean.getBookIntro());
		viewHolder.bookName.setText(booksBean.getBookName());
		viewHolder.bookPress.setText(booksBean.getBookman());

		// Both branches set an image, so a reused row never shows the previous book's cover; if
		// the URL load fails, ic_book_default is shown.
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
