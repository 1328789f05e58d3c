package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zx.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * Reward book cells built from maps: "image" holds the cover URL and "text" the book name. It
 * uses the recommended-book cell layout with the author and reward lines hidden.
 */
public class DaShangGridViewAdapter extends MyBaseAdapter {

	private List<Map<String, Object>> dataList;

	public DaShangGridViewAdapter(Context context,
			List<Map<String, Object>> dataList) {
		super(context);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_answer_recommend_gridview, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			holder.bookAuthor.setVisibility(View.GONE);
			holder.reward.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = dataList.get(position);
		holder.bookName.setText((String) map.get("text"));
		String image = (String) map.get("image");
		// The default cover is loaded when there is no URL, so a recycled cell does not keep the
		// previous book's cover.
		if (!TextUtils.isEmpty(image)) {
			Picasso.with(context).load(image).error(R.drawable.ic_book_default)
					.into(holder.bookImage);
		} else {
			Picasso.with(context).load(R.drawable.ic_book_default)
					.into(holder.bookImage);
		}
		return convertView;
	}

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
