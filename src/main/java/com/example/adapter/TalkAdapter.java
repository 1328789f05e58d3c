package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Bean.NoteCommentBean;
import com.example.Utils.CircleImageView;
import com.example.zx.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Reply rows of a post, in the answer row layout of NoteCommentAdapter. The reward button hands
 * itself to Callback.click with the row position as its tag, and the avatar hands the position
 * to Callback.imageCallback.
 */
public class TalkAdapter extends MyBaseAdapter {

	public interface Callback {
		void click(View v);

		void imageCallback(int position);
	}

	public class ViewHolder {
		@ViewInject(R.id.id_user_icon)
		public CircleImageView userIcon;
		@ViewInject(R.id.id_user_name)
		public TextView userName;
		@ViewInject(R.id.id_note_time)
		public TextView time;
		@ViewInject(R.id.id_note_content)
		public TextView content;
		@ViewInject(R.id.id_note_iv)
		public ImageView image;
		@ViewInject(R.id.id_note_reward)
		public ImageView reward;
	}

	private ArrayList<NoteCommentBean> huifuList;
	private Callback callback;

	public TalkAdapter(ArrayList<NoteCommentBean> huifuList, Context context,
			Callback callback) {
		super(context);
		this.huifuList = huifuList;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return huifuList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_note_details_listview, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			holder.reward.setVisibility(View.VISIBLE);
			holder.reward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.click(v);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NoteCommentBean huifu = huifuList.get(position);
		// The tag is set on every bind, so a recycled row reports the reply it shows now.
		holder.reward.setTag(position);
		holder.userIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.imageCallback(position);
			}
		});

		if (!TextUtils.isEmpty(huifu.getTalkImageIcon())) {
			Picasso.with(context).load(huifu.getTalkImageIcon())
					.error(R.drawable.head).into(holder.userIcon);
		} else {
			Picasso.with(context).load(R.drawable.head).into(holder.userIcon);
		}
		// Visibility is set both ways so that a recycled row does not keep another reply's image.
		if (!TextUtils.isEmpty(huifu.getTalkImageUrl())) {
			holder.image.setVisibility(View.VISIBLE);
			Picasso.with(context).load(huifu.getTalkImageUrl())
					.error(R.drawable.ic_book_default).into(holder.image);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		holder.userName.setText(huifu.getTalkUsername());
		holder.time.setText(huifu.getTalkDate());
		holder.content.setText(huifu.getTalkContent());
		return convertView;
	}

}
