/*
 * Lists comments from TalkBean items, and each row shows an avatar, nickname, time, text and an
 * optional picture. Tapping a picture opens PhotoBrowerActivity with that comment's image URL in
 * the "photoUrl" extra. Each new row gets a ViewHolder injected once and stored in the tag, and
 * recycled rows reuse it.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Bean.TalkBean;
import com.example.Utils.CircleImageView;
import com.example.zx.PhotoBrowerActivity;
import com.example.zx.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BookCommentAdapter extends MyBaseAdapter {

	public class ViewHolder {
		@ViewInject(R.id.id_user_icon)
		CircleImageView userIcon;
		@ViewInject(R.id.id_user_nickname)
		TextView nickName;
		@ViewInject(R.id.id_comment_time)
		TextView time;
		@ViewInject(R.id.id_comment_content)
		TextView content;
		@ViewInject(R.id.id_comment_iv)
		ImageView commentImage;
	}

	private List<TalkBean> talkList;

	public BookCommentAdapter(Context context, List<TalkBean> talkList) {
		super(context);
		this.talkList = talkList;
	}

	@Override
	public int getCount() {
		return talkList.size();
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (contentView == null) {
			contentView = View.inflate(context,
					R.layout.item_book_comment_lv, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, contentView);
			contentView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) contentView.getTag();

		// Without an icon URL the head drawable is loaded explicitly, so a reused row drops the
		// earlier avatar; a failed load also falls back to head.
		if (!TextUtils.isEmpty(talkList.get(position).getTalkImageIcon())) {
			Picasso.with(context).load(talkList.get(position).getTalkImageIcon())
					.error(R.drawable.head).into(viewHolder.userIcon);
		} else {
			Picasso.with(context).load(R.drawable.head)
					.into(viewHolder.userIcon);
		}

		// Visibility is set in both branches because a recycled row may still be hidden or shown
		// from its last item.
		if (!TextUtils.isEmpty(talkList.get(position).getTalkImageUrl())) {
			viewHolder.commentImage.setVisibility(View.VISIBLE);
			Picasso.with(context).load(talkList.get(position).getTalkImageUrl())
					.error(R.drawable.ic_book_default)
					.into(viewHolder.commentImage);
		} else {
			viewHolder.commentImage.setVisibility(View.GONE);
		}
		
		// Each bind replaces the old listener, so the captured position always matches the current
		// item; a GONE picture cannot be tapped.
		viewHolder.commentImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context, PhotoBrowerActivity.class);
				// The list is read when the picture is tapped, so the URL comes from the item at
				// that position then.
				intent.putExtra("photoUrl", talkList.get(position).getTalkImageUrl());
				context.startActivity(intent);
				
			}
		});
		viewHolder.content.setText(talkList.get(position).getTalkContent());
		viewHolder.nickName.setText(talkList.get(position).getTalkUsername());
		viewHolder.time.setText(talkList.get(position).getTalkDate());
		return contentView;
	}

}
