/*
 * Fills a grid of books that have rewards offered for them. Each cell shows the title, the number
 * of people requesting the book, the reward amount colored in the theme color, and a cover. Cells
 * are recycled through a ViewHolder whose fields ViewUtils fills from the @ViewInject ids and
 * which is stored as the view's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

public class RewardBookAdapter extends MyBaseAdapter {

	private List<RecommendBookBean> bookList;

	public RewardBookAdapter(Context context, List<RecommendBookBean> bookList) {
		super(context);
		this.bookList = bookList;
	}

	@Override
	public int getCount() {
		// Reads the size on each call, so bookList must not be null.
		return bookList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_answer_recommend_gridview, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The request count is shown in the author field, prefixed with a label ending in a colon.
		holder.bookAuthor.setText("需求人数:" + bookList.get(position).getRewardNum());
		holder.bookName.setText(bookList.get(position).getBookName());
		String str = "悬赏金额:" + bookList.get(position).getRewardMoney();
		SpannableString span = new SpannableString(str);
		// Only the text after the first ASCII colon is colored: for a reward of 100 the string is
		// four label characters, a colon, then "100", so the span runs from 5 to 8 and the label
		// keeps its normal color.
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				R.color.title_theme_color)), str.indexOf(":") + 1,
				str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.reward.setText(span);
		// The cover is loaded when a URL is present. A failed load, or no URL, shows the default
		// book cover, so a recycled cell does not keep another book's cover.
		if (!TextUtils.isEmpty(bookList.get(position).getBookUrl())) {
			Picasso.with(context).load(bookList.get(position).getBookUrl())
			.error(R.drawable.ic_book_default).into(holder.bookImage);
		} else {
			Picasso.with(context).load(R.drawable.ic_book_default).into(holder.bookImage);
		}
		return convertView;
	}

	/**
	 * Fields are filled by ViewUtils.inject using the ids in each annotation, so they must match
	 * item_answer_recommend_gridview.
	 */
	public class ViewHolder {
		@ViewInject(R.id.id_recommend_book_title)
		public TextView bookName;

		@ViewInject(R.id.id_recommend_book_author)
		public TextView bookAuthor;

		@ViewInject(R.id.id_reward_money)
		public TextView reward;

		@ViewInject(R.id.id_recommend_book_iv)
		public ImageView bookImage;
	}

}
