/*
 * Shows one reward book passed in by the list screen and lets the user join its reward, open a
 * contact screen, or share it. onCreate reads the bean first, because the title callback, initData
 * and the click handlers all read it. Joining sends a joinReward command; on success it shows the
 * demand count plus one and disables the button, without updating the bean. Sharing opens a board
 * of three platforms, and its choice callback builds the actual share from the book's image and
 * name and a URL from resources.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.RecommendBookBean;
import com.example.Utils.UserTools;
import com.example.view.CommTieleViewWithPoP;
import com.example.view.OnCommTitleInterFace;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardDetailsActivity extends Activity implements OnCommTitleInterFace{
	@ViewInject(R.id.id_answer_book_author)private TextView bookAuthor;
	@ViewInject(R.id.id_answer_book_name)private TextView bookName;
	@ViewInject(R.id.id_answer_book_iv)private ImageView bookImage;
	@ViewInject(R.id.id_answer_book_info)private TextView bookInfo;
	@ViewInject(R.id.id_answer_book_press)private TextView bookPress;
	@ViewInject(R.id.id_reward_num)private TextView rewardNum;
	@ViewInject(R.id.id_reward_money)private TextView rewardMoney;
	@ViewInject(R.id.id_reward_want)private TextView rewardWant;
	@ViewInject(R.id.id_reward_have_answer)private TextView haveAnswer;
	@ViewInject(R.id.id_reward_call_other)private TextView callOther;
	private RecommendBookBean bookBean;
	private String webUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_details);
		ViewUtils.inject(this);
		// Must come before the title listener is registered below, since commTitleTextView reads
		// the book name.
		bookBean=(RecommendBookBean) getIntent().getSerializableExtra("bookBean");
		//actionBar定义
		CommTieleViewWithPoP actionbar = (CommTieleViewWithPoP) findViewById(R.id.commTitleView_S);
		actionbar.onCommTitleListener(this);
		webUrl = getResources().getString(R.string.url);
		// The join button starts disabled when the bean says the user already joined this reward.
		if (bookBean.isReward()) {
			rewardWant.setEnabled(false);
		}else {
			rewardWant.setEnabled(true);
		}
		rewardWant.setOnClickListener(onClickListener);
		haveAnswer.setOnClickListener(onClickListener);
		callOther.setOnClickListener(onClickListener);
		initData();
	}
	
	private void initData() {
		bookAuthor.setText(bookBean.getBookAuthor());
		bookName.setText(bookBean.getBookName());
		// The image is loaded only for a non-empty URL; a load error shows ic_book_default
		// instead.
		if(!TextUtils.isEmpty(bookBean.getBookUrl())){
			Picasso.with(this).load(bookBean.getBookUrl()).error(R.drawable.ic_book_default).into(bookImage);
		}
		bookInfo.setText(bookBean.getBookIntro());
		bookPress.setText(bookBean.getBookman());
		rewardNum.setText("需求人数："+bookBean.getRewardNum());
		rewardMoney.setText(bookBean.getRewardMoney());
	}
	
	private OnClickListener onClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_reward_want:
				if (bookBean.isReward()) {
					Toast.makeText(RewardDetailsActivity.this, "您已经参与悬赏过这本书", Toast.LENGTH_SHORT).show();
				} else {
					sendJoinRewardHttp();
				}
				break;
			case R.id.id_reward_have_answer:
				startActivity(new Intent(RewardDetailsActivity.this, Menu_Contact.class));
				break;
			case R.id.id_reward_call_other:
				// The board offers Sina, QQ and QZone; the chosen platform goes to
				// shareBoardlistener.
				new ShareAction(RewardDetailsActivity.this).setDisplayList(
						SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
						.setShareboardclickCallback(shareBoardlistener).open();
				break;
			}
		}
	};
	
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			UMImage image=new UMImage(RewardDetailsActivity.this,bookBean.getBookUrl());
			String shareContent=bookBean.getBookName();
			String shareUrl=getResources().getString(R.string.share_url);
			// For WEIXIN_CIRCLE the book name is both title and text; every other platform gets
			// the fixed app title with the book name as text.
			if (share_media==SHARE_MEDIA.WEIXIN_CIRCLE) {
				new ShareAction(RewardDetailsActivity.this).setPlatform(share_media)
				.setCallback(umShareListener).withText(shareContent).withMedia(image)
				.withTitle(shareContent).withTargetUrl(shareUrl).share();
			} else {
				new ShareAction(RewardDetailsActivity.this).setPlatform(share_media)
				.setCallback(umShareListener).withTitle("学渣宝").withText(shareContent)
				.withTargetUrl(shareUrl).withMedia(image).share();
			}
		}
	};
	/**
	 * Reports the outcome for each platform with a toast.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(RewardDetailsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(RewardDetailsActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(RewardDetailsActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
	
	protected void sendJoinRewardHttp() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// For book "12" and user "amy" the command is
		// {"bookID":"12","cmd":"joinReward","userName":"amy"}.
		String json = "{\"bookID\":\"" + bookBean.getBookID() + "\",\"cmd\":\"joinReward\",\"userName\":\""
				+ UserTools.getUser(this).getUserName() + "\"}";
		params.put("json", json);
		Log.d("lulu", "参加悬赏参数"+json);
		httpClient.get(webUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d("lulu", "参加悬赏结果" + new String(responseBody));
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					// A result of "0" means success; any other value shows the server's
					// resultNote.
					if ("0".equals(jsonObject.getString("result"))) {
						Toast.makeText(RewardDetailsActivity.this, "参与悬赏成功", Toast.LENGTH_SHORT).show();
						// Counted from the bean's original rewardNum, which must be a decimal
						// integer string. For example, "4" shows 5.
						rewardNum.setText("需求人数："+(Integer.parseInt(bookBean.getRewardNum())+1));
						rewardWant.setEnabled(false);
					} else {
						Toast.makeText(RewardDetailsActivity.this, jsonObject.getString("resultNote"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
	}
	
	@Override
	public void commTitleLeftButton(Button titleLeftButton) {
		titleLeftButton.setBackgroundResource(R.drawable.backwhite);
		titleLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void commTitleRightButton(Button titleRightButton) {
		// Both right title buttons are hidden on this screen.
		titleRightButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void commTitleRightButton2(Button titleRightButton) {
		titleRightButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void commTitleTextView(TextView titleTextView) {
		// The screen title is the book's name.
		titleTextView.setText(bookBean.getBookName());
	}

}
