/*
 * Binds a note's comments to a list: each row shows the commenter's avatar, name, text and time,
 * an optional attached image, and a nested list of replies built by the inner CommentReplyAdapter.
 * Row views are recycled through a ViewHolder whose fields ViewUtils fills from the @ViewInject
 * ids, with the holder stored as the view's tag. A tap on a comment row or on one of its reply
 * rows goes to the optional OnReplyClickListener as replyClick. When setMyNote(true) is in force,
 * comments whose isWhetherOffer() is false also show a reward button that reports replyRewardClick
 * with the row position.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Bean.NoteCommentBean;
import com.example.Utils.CircleImageView;
import com.example.Utils.LvHeightUtil;
import com.example.zx.PhotoBrowerActivity;
import com.example.zx.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NoteCommentAdapter extends MyBaseAdapter {

	private List<NoteCommentBean> talkList;
	/**
	 * Gates the reward button in getView; only rows bound after a change show the new value.
	 */
	private boolean isMyNote=false;// 是否是我的帖子，默认false
	/**
	 * Optional; every callback site checks for null, so with no listener the taps do nothing.
	 */
	private OnReplyClickListener onReplyClickListener;

	public NoteCommentAdapter(Context mContext,
			List<NoteCommentBean> talkList) {
		super(mContext);
		this.talkList = talkList;
	}

	public void setMyNote(boolean isMyNote) {
		this.isMyNote = isMyNote;
	}

	@Override
	public int getCount() {
		// Reads the size on every call, so talkList must not be null and later changes to the
		// shared list show up once the list is rebound.
		return talkList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.item_note_details_listview, null);
			holder = new ViewHolder();
			// Fills the holder's @ViewInject fields once per inflated view; recycled views reuse
			// them through the tag and skip the lookups.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listeners below bind to this row's comment even after the view is
		// reused for another position.
		final NoteCommentBean talkBean = talkList.get(position);

		holder.commentIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PhotoBrowerActivity.class);
				intent.putExtra("photoUrl", talkBean.getTalkImageUrl());
				context.startActivity(intent);
			}
		});

		// The attached image view takes space only when a URL exists; GONE hides a recycled row's
		// earlier image and collapses the space.
		if (!TextUtils.isEmpty(talkBean.getTalkImageUrl()) && !"".equals(talkBean.getTalkImageUrl())) {
			holder.commentIcon.setVisibility(View.VISIBLE);
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(holder.commentIcon, talkBean.getTalkImageUrl());
		} else {
			holder.commentIcon.setVisibility(View.GONE);
		}

		// A missing avatar URL or a failed load both end on the default head drawable.
		if (!TextUtils.isEmpty(talkBean.getTalkImageIcon())) {
			Picasso.with(context).load(talkBean.getTalkImageIcon())
					.error(R.drawable.head).into(holder.userIcon);
		} else {
			Picasso.with(context).load(R.drawable.head).into(holder.userIcon);
		}

		if (talkBean.getTalkedList() != null
				&& talkBean.getTalkedList().size() != 0) {
			holder.listView.setVisibility(View.VISIBLE);

			// A new reply adapter is made on every bind, so the nested list always reflects this
			// comment's current reply list.
			CommentReplyAdapter commentReplyAdapter = new CommentReplyAdapter(
					context, talkBean.getTalkedList());
			holder.listView.setAdapter(commentReplyAdapter);
			// Runs after setAdapter so it works from the new reply adapter's rows.
			LvHeightUtil.setListViewHeightBasedOnChildren(holder.listView);
			holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					if (onReplyClickListener != null) {
						// Passes the tapped reply's own ID and username, not the parent comment's,
						// so the reply targets that reply.
						onReplyClickListener.replyClick(talkBean.getTalkedList()
								.get(pos).getTalkID(), talkBean.getTalkedList()
								.get(pos).getTalkUsername());
					}
				}
			});
		} else {
			holder.listView.setVisibility(View.GONE);
		}

		holder.userName.setText(talkBean.getTalkUsername());
		holder.noteContent.setText(talkBean.getTalkContent());
		holder.noteTime.setText(talkBean.getTalkDate());

		holder.noteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onReplyClickListener != null) {
					// A tap anywhere on the comment body targets the top-level comment itself.
					onReplyClickListener.replyClick(talkBean.getTalkID(),
							talkBean.getTalkUsername());
				}
			}
		});

		if (isMyNote && !talkBean.isWhetherOffer()) {
			holder.noteReward.setVisibility(View.VISIBLE);
			holder.noteReward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onReplyClickListener != null) {
						// Also passes the adapter position, so the caller can find and update this
						// comment once the reward is given.
						onReplyClickListener.replyRewardClick(
								talkBean.getTalkUid(), talkBean.getTalkID(),
								position);
					}
				}
			});
		} else {
			holder.noteReward.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Plain reply rows with avatar, name, text and time; it sets no click handling of its own,
	 * since the outer adapter's onItemClick handles taps.
	 */
	public class CommentReplyAdapter extends MyBaseAdapter {

		private List<NoteCommentBean> noteList;

		public CommentReplyAdapter(Context context,
				List<NoteCommentBean> noteList) {
			super(context);
			this.noteList = noteList;
		}

		@Override
		public int getCount() {
			return noteList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_comment_talked_listview, null);
				holder = new Holder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			NoteCommentBean talkBean = noteList.get(position);

			if (!TextUtils.isEmpty(talkBean.getTalkImageIcon())) {
				Picasso.with(context).load(talkBean.getTalkImageIcon())
						.error(R.drawable.head).into(holder.userIcon);
			} else {
				Picasso.with(context).load(R.drawable.head)
						.into(holder.userIcon);
			}
			holder.userName.setText(talkBean.getTalkUsername());
			holder.noteContent.setText(talkBean.getTalkContent());
			holder.noteTime.setText(talkBean.getTalkDate());

			return convertView;
		}

		public class Holder {

			@ViewInject(R.id.id_user_icon)
			public CircleImageView userIcon;

			@ViewInject(R.id.id_user_name)
			public TextView userName;

			@ViewInject(R.id.id_note_time)
			public TextView noteTime;

			@ViewInject(R.id.id_note_content)
			public TextView noteContent;

		}
	}

	public class ViewHolder {
		@ViewInject(R.id.id_user_icon)
		public CircleImageView userIcon;

		@ViewInject(R.id.id_user_name)
		public TextView userName;

		@ViewInject(R.id.id_note_iv)
		public ImageView commentIcon;

		@ViewInject(R.id.id_note_time)
		public TextView noteTime;

		@ViewInject(R.id.id_note_content)
		public TextView noteContent;

		@ViewInject(R.id.id_note_reward)
		public ImageView noteReward;

		@ViewInject(R.id.id_comment_talked_listview)
		public ListView listView;

		@ViewInject(R.id.id_ll)
		public LinearLayout noteLayout;
	}

	public OnReplyClickListener getOnReplyClickListener() {
		return onReplyClickListener;
	}

	public void setOnReplyClickListener(
			OnReplyClickListener onReplyClickListener) {
		this.onReplyClickListener = onReplyClickListener;
	}

	/**
	 * Implemented by the screen that owns the list; both callbacks come only from taps inside
	 * getView.
	 */
	public interface OnReplyClickListener {
		public void replyClick(String talkId, String username);

		public void replyRewardClick(String uid, String talkId, int position);
	}

}
