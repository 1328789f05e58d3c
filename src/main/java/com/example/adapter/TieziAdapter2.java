/*
 * Lists posts for search results, each row showing the poster's avatar, title, content text,
 * answer count and an optional content image. The LayoutInflater is obtained once in the
 * constructor and reused for every inflate. Each row's views are found once and cached in a
 * ViewHolder kept as the view's tag, and getView rebinds that holder to the TieziBean at the given
 * position.
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Bean.TieziBean;
import com.example.zx.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TieziAdapter2 extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<TieziBean> tieziList;

	public TieziAdapter2(List<TieziBean> tieziList, Context context) {
		this.tieziList = tieziList;
		this.context = context;
		// Created once from the constructor's context so getView does not look it up for every new
		// row.
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return tieziList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the TieziBean itself, so a click handler can read the tapped post directly.
		return tieziList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the row's root layout parameters from the XML are
			// not applied against the list.
			convertView = mInflater.inflate(R.layout.sosolistviewitem, null);
			holder.tieziImageView = (ImageView) convertView
					.findViewById(R.id.cover_user_photo);
			holder.contentImageView = (ImageView) convertView
					.findViewById(R.id.sosolvcontentiv);
			holder.tieziName = (TextView) convertView
					.findViewById(R.id.sosolvtv);
			holder.tieziReplyNum = (TextView) convertView
					.findViewById(R.id.sosolvtv1);
			holder.tieziContent = (TextView) convertView
					.findViewById(R.id.sosolvtv2);
			holder.tieziReward = (TextView) convertView
					.findViewById(R.id.soso_tv_reward);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TieziBean tiezi = tieziList.get(position);
		// A null entry skips binding, leaving the reused view's previous content in place.
		if (tiezi != null) {
			holder.tieziName.setText(tiezi.getTzTitle());
			holder.tieziContent.setText(tiezi.getTzContent());

			// A null answer count is shown as zero; otherwise the count is followed by the answer
			// suffix, so 3 becomes "3回答".
			if (tiezi.getTzReplyNum() == null) {
				holder.tieziReplyNum.setText("0回答");
			} else {
				holder.tieziReplyNum.setText(tiezi.getTzReplyNum() + "回答");
			}

			if (!TextUtils.isEmpty(tiezi.getTzImageUrl())) {
				// A failed avatar load falls back to the default head drawable, as an empty URL
				// does.
				Picasso.with(context).load(tiezi.getTzImageUrl())
						.error(R.drawable.head).into(holder.tieziImageView);
			} else {
				Picasso.with(context).load(R.drawable.head)
						.into(holder.tieziImageView);
			}

			// The content image is requested only when the post has an image URL; otherwise a
			// recycled row's image, or its pending load, is dropped.
			if (!TextUtils.isEmpty(tiezi.getTzImage())) {
				Picasso.with(context).load(tiezi.getTzImage())
						.into(holder.contentImageView);
			} else {
				Picasso.with(context).cancelRequest(holder.contentImageView);
				holder.contentImageView.setImageDrawable(null);
			}
		}
		return convertView;
	}

	/**
	 * Non-static, so each holder keeps a reference to its adapter.
	 */
	class ViewHolder {
		ImageView tieziImageView;
		ImageView contentImageView;
		TextView tieziName;
		TextView tieziReplyNum;
		TextView tieziContent;
		TextView tieziReward;
		Button button;
	}
}
