/*
 * Binds NoteBean posts to item_note_listview rows, showing the avatar, author, date, title, reward
 * and reply count, plus a marker when isTop() is true. Rows are recycled through a ViewHolder that
 * is injected once per new view and kept in the tag.
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Bean.NoteBean;
import com.example.Utils.CircleImageView;
import com.example.zx.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NoteAdapter extends MyBaseAdapter {

	public class ViewHolder {
		@ViewInject(R.id.id_user_icon)
		public CircleImageView userIcon;
		@ViewInject(R.id.id_user_name)
		public TextView userName;
		@ViewInject(R.id.id_publish_time)
		public TextView publishTime;
		/**
		 * NoteAdapter can still read these private fields, since Java gives the enclosing class
		 * access to a nested class's private members.
		 */
		@ViewInject(R.id.id_note_title)
		private TextView noteTitle;
		@ViewInject(R.id.id_reward_money)
		private TextView rewardMoney;
		@ViewInject(R.id.id_reply_num)
		private TextView replyNum;
		@ViewInject(R.id.id_top)
		private ImageView top;
	}

	/**
	 * Holds the caller's list itself; it must be non-null for getCount.
	 */
	private List<NoteBean> noteList;

	public NoteAdapter(Context context, List<NoteBean> noteList) {
		super(context);
		this.noteList = noteList;
	}

	@Override
	public int getCount() {
		return noteList.size();
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (contentView == null) {
			contentView = View.inflate(context, R.layout.item_note_listview,
					null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, contentView);
			contentView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) contentView.getTag();
		NoteBean noteBean = noteList.get(position);
		// The avatar is loaded when a URL exists, with the head drawable when that load fails;
		// without a URL the head drawable replaces what a recycled row showed.
		if (!TextUtils.isEmpty(noteBean.getTzImageUrl())) {
			Picasso.with(context).load(noteBean.getTzImageUrl())
					.error(R.drawable.head).into(viewHolder.userIcon);
		} else {
			Picasso.with(context).load(R.drawable.head).into(viewHolder.userIcon);
		}
		// Set in both branches so a recycled row does not keep an earlier post's marker.
		if (noteBean.isTop()) {
			viewHolder.top.setVisibility(View.VISIBLE);
		} else {
			viewHolder.top.setVisibility(View.GONE);
		}
		viewHolder.userName.setText(noteBean.getTzUsername());
		viewHolder.publishTime.setText(noteBean.getTzDate());
		viewHolder.noteTitle.setText(noteBean.getTzTitle());
		// An empty or null money value shows as "0学币"; a value of "5" shows as "5学币", and the
		// number is never parsed.
		viewHolder.rewardMoney
				.setText(TextUtils.isEmpty(noteBean.getTzMoneyNum()) ? "0学币"
						: noteBean.getTzMoneyNum() + "学币");
		// Same rule for replies: "" gives "0回答" and "12" gives "12回答".
		viewHolder.replyNum
				.setText(TextUtils.isEmpty(noteBean.getTzReplyNum()) ? "0回答"
						: noteBean.getTzReplyNum() + "回答");

		return contentView;
	}

}
