package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Bean.RecommendBookBean;
import com.example.zx.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Cells of the one-row recommended books grid, each showing the cover, the title and the author.
 * It shares its cell layout with RewardBookAdapter, whose reward line is hidden here.
 */
public class AnswerRecommendAdapter extends MyBaseAdapter {

	private List<RecommendBookBean> bookList;

	public AnswerRecommendAdapter(Context context,
			List<RecommendBookBean> bookList) {
		super(context);
		this.bookList = bookList;
	}

	@Override
	public int getCount() {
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
			holder.reward.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecommendBookBean book = bookList.get(position);
		holder.bookName.setText(book.getBookName());
		holder.bookAuthor.setText(book.getBookAuthor());
		showCover(context, book.getBookUrl(), holder.bookImage);
		return convertView;
	}

	/** Views of the recommended-book cell; DaShangGridViewAdapter binds the same cell. */
	public static class ViewHolder {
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
