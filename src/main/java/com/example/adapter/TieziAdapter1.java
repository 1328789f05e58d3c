/*
 * Lists posts with a cover image, title, date and reward amount. Each row's child views are found
 * once when the layout is inflated and kept in a ViewHolder stored as the tag, and getView then
 * rebinds that holder to the TieziBean at that position.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Bean.TieziBean;
import com.example.zx.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TieziAdapter1 extends BaseAdapter {

	private List<TieziBean> tieziList;
	private Context context;

	public TieziAdapter1(List<TieziBean> tieziList, Context context) {
		this.tieziList = tieziList;
		this.context = context;
	}

	public int getCount() {
		return tieziList.size();
	}

	public Object getItem(int position) {
		// Returns the position as an object, not the TieziBean, so callers must look the post up
		// in their own list.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.sosolvitem, null);
			holder.tieziImageView = (ImageView) convertView
					.findViewById(R.id.cover_user_photo);
			holder.tieziName = (TextView) convertView
					.findViewById(R.id.sosolvtv);
			holder.tieziData = (TextView) convertView
					.findViewById(R.id.sosolvtv1);
			holder.tieziNumb = (TextView) convertView
					.findViewById(R.id.sosolvtv2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TieziBean tiezi = tieziList.get(position);
		// A null entry skips all binding, so the row keeps whatever the reused view last showed.
		if (tiezi != null) {
			holder.tieziName.setText(tiezi.getTzTitle());
			if (tiezi.getTzDate() == null) {
				holder.tieziData.setText("2015-6-9");
			} else {
				holder.tieziData.setText(tiezi.getTzDate());
			}

			// A null reward is shown as zero; otherwise the value is followed by the unit, so 20
			// becomes "20学币".
			if (tiezi.getSendReward() == null) {
				holder.tieziNumb.setText("0学币");
			} else {
				holder.tieziNumb.setText(tiezi.getSendReward() + "学币");
			}

			// A URL of five characters or fewer is treated as absent and the default cover is set
			// directly, without Picasso.
			if (tiezi.getTzImageUrl() != null && tiezi.getTzImageUrl().length() > 5) {
				Picasso.with(context).load(tiezi.getTzImageUrl())
						.into(holder.tieziImageView);
			} else {
				holder.tieziImageView.setImageResource(R.drawable.ic_book_default);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView tieziImageView;
		TextView tieziName;
		TextView tieziData;
		TextView tieziNumb;
	}
}
