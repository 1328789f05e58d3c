package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.zx.R;
import com.lidroid.xutils.ViewUtils;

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
		AnswerRecommendAdapter.ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_answer_recommend_gridview, null);
			holder = new AnswerRecommendAdapter.ViewHolder();
			ViewUtils.inject(holder, convertView);
			holder.bookAuthor.setVisibility(View.GONE);
			holder.reward.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (AnswerRecommendAdapter.ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = dataList.get(position);
		holder.bookName.setText((String) map.get("text"));
		showCover(context, (String) map.get("image"), holder.bookImage);
		return convertView;
	}

}
