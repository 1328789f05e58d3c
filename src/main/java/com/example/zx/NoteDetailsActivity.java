/*
 * Shows one post, identified by the "talkId" intent extra, and lets the user act on it. onCreate
 * requests the post details, then fills the list header with the post's fields and fills talkList,
 * which backs the comment adapter. From there the user can comment on the post (with an optional
 * gallery or camera image, downscaled into mtalkImage), reply to a comment, reward a comment's
 * author after a coin balance check, toggle the favourite state, or delete their own post. Every
 * request sends a single "json" parameter, and each success handler acts only when "result" equals
 * "0". State shared across these flows: talkList, money (parsed from the post's reward number),
 * the favouriteType/stateType pair, and isTalkedReply, which chooses what the commit button sends.
 */
package com.example.zx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.DaShangBean;
import com.example.Bean.GsonBackNoteDetails;
import com.example.Bean.MyPhototwo;
import com.example.Bean.NoteBean;
import com.example.Bean.NoteCommentBean;
import com.example.Bean.UserInfo;
import com.example.Utils.CameraUtils;
import com.example.Utils.CircleImageView;
import com.example.Utils.ImageUtils;
import com.example.Utils.MyAsyncHttpResponseHandler;
import com.example.Utils.UserTools;
import com.example.adapter.NoteCommentAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteDetailsActivity extends Activity {

	/**
	 * Every ViewInject field is bound by one of the two ViewUtils.inject calls in onCreate, either
	 * from the activity layout or from the list header view; each stays null until then.
	 */
	@ViewInject(R.id.id_title_back)
	ImageView titleBack;
	@ViewInject(R.id.id_select_iv)
	private ImageView ivSelect;
	@ViewInject(R.id.id_pick_image)
	private ImageView pickImage;
	@ViewInject(R.id.id_talk_ll)
	LinearLayout llTalk;
	@ViewInject(R.id.id_comment_et)
	private EditText etComment;
	@ViewInject(R.id.id_comment_commit)
	private Button commit;
	
	@ViewInject(R.id.id_listview)
	private ListView listView;
	@ViewInject(R.id.id_top)
	private ImageView top;
	@ViewInject(R.id.id_image_rl)
	private RelativeLayout imageRelative;
	@ViewInject(R.id.id_user_icon)
	CircleImageView userIcon;
	@ViewInject(R.id.id_user_name)
	TextView userName;
	@ViewInject(R.id.id_note_content)
	TextView content;
	@ViewInject(R.id.id_reward_num)
	TextView rewardMoney;
	@ViewInject(R.id.id_reply_num)
	TextView replyNum;
	@ViewInject(R.id.id_note_time)
	TextView noteTime;
	@ViewInject(R.id.id_note_collect)
	ImageView noteCollect;
	@ViewInject(R.id.id_note_delete)
	private ImageView delete;

	@ViewInject(R.id.id_note_iv)
	ImageView ivReply;
	@ViewInject(R.id.id_note_title)
	TextView noteTitle;
	@ViewInject(R.id.id_note_comment_iv)
	ImageView ivComment;
	@ViewInject(R.id.id_look_num)
	TextView lookNum;
	/**
	 * The adapter holds this same list object, so responses clear and refill it in place and then
	 * call notifyDataSetChanged, rather than assigning a new list.
	 */
	private List<NoteCommentBean> talkList = new ArrayList<NoteCommentBean>();
	private NoteCommentAdapter noteCommentAdapter;
	/**
	 * Id of the comment being replied to, set by replyClick and sent as tz_rp_ID by
	 * sendCommentReplyHttp.
	 */
	private String replyId;
	String url;
	private String talkId;
	/**
	 * Nothing here assigns type after this, so it is sent as "0" and the branch that fills the
	 * post fields in sendGetNoteDetailsHttp runs on each successful response.
	 */
	private int type = 0;
	/**
	 * When true, the commit button sends a reply to replyId; when false, it sends a comment on the
	 * post itself, which may carry the picked image.
	 */
	private boolean isTalkedReply = false;
	/**
	 * Set from the details response and may stay null; the ownership check and the post image
	 * click both read it.
	 */
	private NoteBean tzInfo;
	/**
	 * Becomes true when the post's tzuid matches the current user name, and is passed to the
	 * adapter before each list refresh.
	 */
	private boolean isMyNote;
	/**
	 * Reward amount in coins, taken from the integer part of rewardNum and 0 if the post has none;
	 * the reward dialog, the balance comparison and the DaShangBean all use it.
	 */
	private int money;

	/**
	 * These request codes let onActivityResult tell camera, gallery and photo browser results
	 * apart.
	 */
	public static final int CAMERA_RESULT_CODE = 32;
	protected static final int PHOTO_BROWER_CODE = 20;
	public static final int PHOTO_RESULT_CODE = 33;

	/**
	 * Holds either the camera's target file or the path resolved from a gallery pick; the preview
	 * click passes it to the photo browser.
	 */
	private String photoPath;
	/**
	 * Downscaled picked image, shown in pickImage and encoded into the post comment request;
	 * dropPickedImage recycles it and sets it to null.
	 */
	private Bitmap mtalkImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_details);
		// The activity views must be injected first, because listView has to exist before the
		// header can be added to it.
		ViewUtils.inject(this);
		url = getResources().getString(R.string.url);
		talkId = getIntent().getStringExtra("talkId");

		Log.d("devlog", "推送talkId" + talkId);
		// 设置头布局
		View headerView = View.inflate(this, R.layout.header_note_details_lv,
				null);
		// A second inject binds the fields that live in the header layout; it runs before the
		// details request so that its callback finds those views bound.
		ViewUtils.inject(this, headerView);
		listView.addHeaderView(headerView);
		// Delete stays hidden until the details response shows that the post belongs to the
		// current user.
		delete.setVisibility(View.GONE);
		delete.setOnClickListener(onClickListener);

		noteCommentAdapter = new NoteCommentAdapter(this, talkList);
		noteCommentAdapter.setOnReplyClickListener(onReplyClickListener);
		listView.setAdapter(noteCommentAdapter);
		ivSelect.setOnClickListener(onClickListener);
		// The input bar stays hidden until the user taps the post's reply icon or a comment's
		// reply action.
		llTalk.setVisibility(View.INVISIBLE);
		sendGetNoteDetailsHttp();
		// 点击图片回复
		ivReply.setOnClickListener(onClickListener);
		commit.setOnClickListener(onClickListener);
		titleBack.setOnClickListener(onClickListener);
		noteCollect.setOnClickListener(onClickListener);
		delete.setOnClickListener(onClickListener);

		//ListView滚动时
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change discards the picked image and hides the input bar, so a
				// scroll drops the image from the comment in progress.
				dropPickedImage();
				llTalk.setVisibility(View.GONE);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		pickImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The preview opens the photo browser with the local path and flag 1; if the
				// browser returns delete=true, onActivityResult drops the image.
				Intent intent = new Intent(NoteDetailsActivity.this,
						PhotoBrowerActivity.class);
				LogUtils.d(photoPath);
				intent.putExtra("photoUrl", photoPath);
				intent.putExtra("flag", 1);
				startActivityForResult(intent, PHOTO_BROWER_CODE);

			}
		});

	}

	/**
	 * One listener serves back, favourite, delete, image select, commit and the reply icon, and
	 * dispatches on the clicked view's id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_title_back:
				finish();
				break;
			case R.id.id_note_collect:
				favouriteHttp();
				break;
			case R.id.id_note_delete:
				// 发送删除帖子的请求
				sendDeleteNoteHttp();
				break;
			// The items come from R.array.str_body: position 0 opens the gallery, and position 1
			// opens the camera.
			case R.id.id_select_iv:// 选择图片
				new AlertDialog.Builder(NoteDetailsActivity.this).setItems(
						R.array.str_body, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int position) {
								switch (position) {
								case 0:
									// 相册
									CameraUtils.openPhotos(
											NoteDetailsActivity.this,
											PHOTO_RESULT_CODE);
									break;
								case 1:
									// 相机
									String fileNameString = DateFormat.format(
											"yyyyMMdd_hhmmss", Calendar
													.getInstance(Locale.CHINA))
											+ ".jpg";
									photoPath = Environment
											.getExternalStorageDirectory()
											.getPath() + "/" + fileNameString;
									CameraUtils.openCamera(
											NoteDetailsActivity.this,
											CAMERA_RESULT_CODE, new File(
													photoPath));
									break;
								}
							}
						}).show();
				break;
			case R.id.id_comment_commit:
				// isTalkedReply was last set by either the reply icon or a comment's reply action,
				// and that decides which request is sent.
				if (isTalkedReply) {
					// 回复某条评论
					sendCommentReplyHttp();
				} else {
					// 回复楼主
					sendCommentHttp();
				}
				break;
			case R.id.id_note_iv:
				// Switches back to commenting on the post and shows the image area again, since
				// only post comments send an image.
				isTalkedReply = false;
				llTalk.setVisibility(View.VISIBLE);
				imageRelative.setVisibility(View.VISIBLE);
				ivSelect.setVisibility(View.VISIBLE);
				etComment.setHint("我也说一句");
				break;
			}
		}

	};

	/**
	 * Callbacks from the comment rows: one starts a reply to a comment, the other starts the
	 * reward flow.
	 */
	private NoteCommentAdapter.OnReplyClickListener onReplyClickListener = new NoteCommentAdapter.OnReplyClickListener() {

		@Override
		// 回复某个人
		public void replyClick(String replyID, String replyName) {
			// The image area is hidden because sendCommentReplyHttp sends no image.
			replyId = replyID;
			llTalk.setVisibility(View.VISIBLE);
			imageRelative.setVisibility(View.GONE);
			etComment.setHint("回复" + replyName);
			isTalkedReply = true;

		}

		@Override
		// 打赏
		public void replyRewardClick(String replyUsername, String talkId,
				final int position) {
			// The button that triggers the reward is registered as the negative button, while the
			// other button has no listener and just closes the dialog; confirming starts the
			// balance check rather than the payment itself.
			Dialog dialog = new AlertDialog.Builder(NoteDetailsActivity.this)
					.setTitle("打赏该帖？")
					.setMessage("打赏该帖需支付" + money + "个学币")
					.setIcon(R.drawable.dashang)
					.setPositiveButton("取消", null)
					.setNegativeButton("打赏",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									sendGetMyCoinHttp(replyUsername, talkId,
											position);

								}

							}).create();
			dialog.show();
		}

	};

	/*
	 * 回复某个评论
	 */
	protected void sendCommentReplyHttp() {
		// An empty trimmed text shows a toast and sends nothing. On success the response is parsed
		// again as GsonBackNoteDetails, and talkList is replaced only when the returned list is
		// non-empty, so an empty list leaves the current comments on screen.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String commentStr = etComment.getText().toString().trim();
		if (TextUtils.isEmpty(commentStr)) {
			Toast.makeText(NoteDetailsActivity.this, "回复内容不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			// JSONObject.quote escapes each value and wraps it in quotes, so user text containing
			// quotes or backslashes still yields valid JSON.
			String json = "{\"cmd\":\"replyTalkToTalk\",\"tz_rp_ID\":"
					+ JSONObject.quote(replyId) + ",\"tzId\":" + JSONObject.quote(talkId)
					+ ",\"replyUserName\":"
					+ JSONObject.quote(UserTools.getUser(this).getUserName())
					+ ",\"replyContent\":" + JSONObject.quote(commentStr) + "}";
			params.put("json", json);
			Log.d("devlog", "帖子评论回复参数：" + json);
			httpClient.post(url, params, new MyAsyncHttpResponseHandler(this) {

				@Override
				public void success(int arg0, Header[] arg1, byte[] arg2) {
					Log.d("devlog", "帖子评论回复返回：" + new String(arg2));
					try {
						JSONObject jsonObject = new JSONObject(new String(arg2));
						if ("0".equals(jsonObject.getString("result"))) {
							GsonBackNoteDetails gsonBackNoteDetails = new Gson()
									.fromJson(new String(arg2),
											GsonBackNoteDetails.class);
							Toast.makeText(NoteDetailsActivity.this, "评论回复成功",
									Toast.LENGTH_SHORT).show();
							// This clears any leftover image preview and resets the picker, even
							// though replies do not send the image.
							dropPickedImage();
							etComment.setText("");
							llTalk.setVisibility(View.INVISIBLE);
							if (gsonBackNoteDetails.getTalkList() != null
									&& gsonBackNoteDetails.getTalkList().size() > 0) {
								talkList.clear();
								talkList.addAll(gsonBackNoteDetails
										.getTalkList());
								noteCommentAdapter.notifyDataSetChanged();
							}

						} else {
							Toast.makeText(NoteDetailsActivity.this,
									jsonObject.getString("resultNote"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	protected void sendDeleteNoteHttp() {
		// Sends the delete as a GET. On success it broadcasts the "com.note.delete" action so
		// other components can react, then closes this screen; a server error shows the resultNote
		// instead.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String json = "{\"cmd\":\"deleteMyNote\",\"tzID\":" + JSONObject.quote(talkId)
				+ ",\"userName\":"
				+ JSONObject.quote(UserTools.getUser(NoteDetailsActivity.this).getUserName())
				+ "}";
		params.put("json", json);
		httpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject jsonObject = new JSONObject(new String(arg2));
					if ("0".equals(jsonObject.getString("result"))) {
						Toast.makeText(getApplicationContext(), "帖子已删除",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent("com.note.delete");
						sendBroadcast(intent);
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("resultNote"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(getApplicationContext(), "网络加载失败",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 评论
	 */
	protected void sendCommentHttp() {
		// Same flow as sendCommentReplyHttp, but the fields sit under "params" and the request
		// adds replyImage, which ImageUtils builds from mtalkImage as it is at send time.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// 回复内容
		String commentStr = etComment.getText().toString().trim();

		if (TextUtils.isEmpty(commentStr)) {
			Toast.makeText(NoteDetailsActivity.this, "回复内容不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			// mtalkImage is null when no image was picked or after dropPickedImage ran.
			String imageStr = ImageUtils.bitmaptoString(mtalkImage);
			String json = "{\"cmd\":\"replyTalk\",\"params\":{\"tzId\":"
					+ JSONObject.quote(talkId) + ",\"replyUserName\":"
					+ JSONObject.quote(UserTools.getUser(this).getUserName())
					+ ",\"replyContent\":" + JSONObject.quote(commentStr)
					+ ",\"replyImage\":" + JSONObject.quote(imageStr) + "}}";
			params.put("json", json);
			Log.d("devlog", "帖子评论参数：" + json);
			httpClient.post(url, params, new MyAsyncHttpResponseHandler(this) {

				@Override
				public void success(int arg0, Header[] arg1, byte[] arg2) {
					Log.d("devlog", "帖子评论返回：" + new String(arg2));
					try {
						JSONObject jsonObject = new JSONObject(new String(arg2));
						if ("0".equals(jsonObject.getString("result"))) {
							GsonBackNoteDetails gsonBackNoteDetails = new Gson()
									.fromJson(new String(arg2),
											GsonBackNoteDetails.class);
							Toast.makeText(NoteDetailsActivity.this, "评论回复成功",
									Toast.LENGTH_SHORT).show();
							dropPickedImage();
							etComment.setText("");
							llTalk.setVisibility(View.INVISIBLE);
							if (gsonBackNoteDetails.getTalkList() != null
									&& gsonBackNoteDetails.getTalkList().size() > 0) {
								talkList.clear();
								talkList.addAll(gsonBackNoteDetails
										.getTalkList());
								noteCommentAdapter.notifyDataSetChanged();
							}

						} else {
							Toast.makeText(NoteDetailsActivity.this,
									jsonObject.getString("resultNote"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/*
	 * 获取用户的学币余额(打赏使用)
	 */
	private void sendGetMyCoinHttp(final String username, final String commentId,
			final int position) {
		// Fetches the user's coin balance and saves it into the stored UserInfo score before
		// comparing. For example, with myCoin 5 and money 10 the not-enough dialog opens; with
		// myCoin 10 and money 10 daShang runs, because the check is strictly less than.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json",
				"{\"cmd\":\"getMyCoin\",\"uid\":"
						+ JSONObject.quote(UserTools.getUser(this).getUserName()) + "}");
		httpClient.get(getResources().getString(R.string.url), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Toast.makeText(getApplicationContext(), "获取余额失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject jsonObject = new JSONObject(new String(
									arg2));
							if ("0".equals(jsonObject.getString("result"))) {
								UserInfo userInfo = UserTools
										.getUser((NoteDetailsActivity.this));
								userInfo.setScore(jsonObject
										.getInt("myCoin"));
								UserTools.saveUser(userInfo,NoteDetailsActivity.this);
								if (jsonObject.getInt("myCoin") < money) {
									showMoneyNotEnoughDialog();
								} else {
									daShang(username,commentId, position);
								}

							} else {
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("resultNote"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void showMoneyNotEnoughDialog() {
		// builder.show() creates and shows an empty dialog, and its content is then replaced with
		// dialog_my. Left opens recharge, right closes the dialog and finishes this activity, and
		// cancel only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder.show();
		View dialogView = View.inflate(this, R.layout.dialog_my, null);
		dialog.setContentView(dialogView);
		dialog.show();
		final TextView recharge = (TextView) dialogView
				.findViewById(R.id.id_dialog_left);
		final TextView makeMoney = (TextView) dialogView
				.findViewById(R.id.id_dialog_right);
		TextView cancle = (TextView) dialogView
				.findViewById(R.id.id_dialog_cancel);
		cancle.setVisibility(View.VISIBLE);
		View.OnClickListener onDialogClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.id_dialog_left:
					dialog.dismiss();
					startActivity(new Intent(NoteDetailsActivity.this,
							MoneyRechargeActivity.class));
					break;
				case R.id.id_dialog_right:
					dialog.dismiss();
					finish();
					break;
				case R.id.id_dialog_cancel:
					dialog.dismiss();
					break;
				}
			}
		};
		recharge.setOnClickListener(onDialogClickListener);
		makeMoney.setOnClickListener(onDialogClickListener);
		cancle.setOnClickListener(onDialogClickListener);
	}
	/**
	 * 打赏
	 */
	public void daShang(String userName,String commentId, final int position) {
		// Builds a DaShangBean from the sender, the receiver and money as a string, sets the post
		// and comment ids, wraps it in MyPhototwo with "reward", and serializes it with Gson as
		// the json parameter.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		DaShangBean daShangBean = new DaShangBean(
					UserTools.getUser(this).getUserName(),
					userName, money + "");
		daShangBean.setTzID(talkId);
		daShangBean.setTalkID(commentId);
		MyPhototwo mphoto = new MyPhototwo("reward", daShangBean);
		Gson gson =new Gson();
		String gsonString = gson.toJson(mphoto);
		RequestParams requestParams = new RequestParams();
		requestParams.put("json", gsonString);
		Log.d("devlog", "dashang :" + gsonString);
		asyncHttpClient.get(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(NoteDetailsActivity.this,
						getResources().getString(R.string.internet_fail),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json = new String(arg2);
				LogUtils.d("打赏返回" + json);
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(json);
					String result = (String) jsonobj.get("result");
					// String.valueOf accepts score whether the server sends it as a number or as a
					// string; Integer.parseInt then turns it into the saved user score.
					String score = String.valueOf(jsonobj.get("score"));
					if (result.equals("0")) {
						Toast.makeText(getApplicationContext(),
								"打赏成功！" + "，您本次消费了" + money + "个学币" + "，还有"
										+ score + "个学币", 1000).show();
						// position is the adapter row index from the reward callback; marking that
						// comment as offered and refreshing updates its row.
						talkList.get(position).setWhetherOffer(true);
						UserInfo userInfo = UserTools
								.getUser(NoteDetailsActivity.this);
						userInfo.setScore(Integer.parseInt(score));
						UserTools.saveUser(userInfo,NoteDetailsActivity.this);
						noteCommentAdapter.notifyDataSetChanged();

					} else {
						Toast.makeText(getApplicationContext(),
								jsonobj.getString("resultNote"), 1000).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * 发送获取帖子详细的请求
	 */
	private void sendGetNoteDetailsHttp() {
		// Parses the response with Gson directly. On result "0" it fills the header from tzInfo,
		// decides whether delete is shown, and then loads the comments.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String json = "{\"cmd\":\"tieziInfo\",\"params\":{\"tzID\":" + JSONObject.quote(talkId)
				+ ",\"username\":"
				+ JSONObject.quote(UserTools.getUser(this).getUserName()) + ",\"type\":\""
				+ type + "\"}}";
		params.put("json", json);
		Log.d("devlog", "帖子详细参数" + json);
		httpClient.get(url, params, new MyAsyncHttpResponseHandler(this) {

			@Override
			public void success(int arg0, Header[] arg1, byte[] arg2) {

				Log.d("devlog", "帖子详细" + new String(arg2));
				GsonBackNoteDetails gsonBackNoteDetails = new Gson().fromJson(
						new String(arg2), GsonBackNoteDetails.class);
				Log.d("devlog", gsonBackNoteDetails.toString());
				if ("0".equals(gsonBackNoteDetails.getResult())) {
					if (type == 0) {
						tzInfo = gsonBackNoteDetails.getTzInfo();
						if (gsonBackNoteDetails.getTzInfo() != null) {
							noteTime.setText(tzInfo.getTzDate());
							noteTitle.setText(tzInfo.getTzTitle());
							lookNum.setText("浏览数" + tzInfo.getTzOpenNum());
							replyNum.setText("回复数： " + tzInfo.getTzReplyNum());
							// The integer part is kept: "15.00" is cut at the dot to "15" and
							// gives money 15, while "20" gives 20 unchanged. A null rewardNum
							// leaves money at 0 and the reward text untouched.
							if (tzInfo.getRewardNum() != null) {
								String string = tzInfo
										.getRewardNum();
								if (tzInfo.getRewardNum()
										.contains(".")) {
									string = string.substring(0,
											string.indexOf("."));
								}
								money = Integer
										.parseInt(string);
								rewardMoney.setText("悬赏" + money
										+ "学币");

							}
							content.setText(tzInfo.getTzContent());
							userName.setText(tzInfo.getTzUsername());
							noteTime.setText(tzInfo.getTzDate());

							// 如果为置顶
							if (tzInfo.isTop()) {
								top.setVisibility(View.VISIBLE);
							}

							// 帖子附带的图片
							if (TextUtils.isEmpty(tzInfo.getTzImage())) {
								ivComment.setVisibility(View.GONE);
							} else {
								ivComment.setVisibility(View.VISIBLE);
								ivComment
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														NoteDetailsActivity.this,
														PhotoBrowerActivity.class);
												intent.putExtra(
														"photoUrl",
														tzInfo.getTzImage());
												startActivity(intent);
											}
										});
								Picasso.with(NoteDetailsActivity.this)
										.load(tzInfo.getTzImage())
										.error(R.drawable.ic_book_default)
										.into(ivComment);
							}

							// An empty avatar URL loads the bundled head drawable directly; a
							// failed URL load falls back to that same drawable.
							if (TextUtils.isEmpty(tzInfo.getTzImageIcon())) {
								Picasso.with(NoteDetailsActivity.this)
										.load(R.drawable.head).into(userIcon);
							} else {
								Picasso.with(NoteDetailsActivity.this)
										.load(tzInfo.getTzImageIcon())
										.error(R.drawable.head).into(userIcon);
							}
							/*
							 * 收藏状态
							 */
							if ("0".equals(tzInfo.getTzIsFavourite())) {
								favouriteType = "0";
								stateType = "1";
							} else {
								favouriteType = "1";
								stateType = "0";
							}
							refreshCollect();
						}
					}
					// 如果帖子是属于自己，将删除显示，否则将删除隐藏
					if (UserTools.getUser(NoteDetailsActivity.this)
							.getUserName() != null && tzInfo != null
							&& tzInfo.getTzuid().equals(
									UserTools.getUser(
											NoteDetailsActivity.this)
											.getUserName())) {
						isMyNote = true;
						delete.setVisibility(View.VISIBLE);
					} else {
						delete.setVisibility(View.GONE);
					}
					// 回复
					if (gsonBackNoteDetails.getTalkList() != null
							&& gsonBackNoteDetails.getTalkList().size() > 0) {
						talkList.clear();
						talkList.addAll(gsonBackNoteDetails.getTalkList());
						noteCommentAdapter.setMyNote(isMyNote);
						noteCommentAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(NoteDetailsActivity.this, "该帖子暂无评论",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(NoteDetailsActivity.this,
							gsonBackNoteDetails.getResultNote(),
							Toast.LENGTH_SHORT).show();
				}

			}

		});

	}

	/**
	 * favouriteType "0" shows the collected icon; any other value shows the normal icon.
	 */
	protected void refreshCollect() {
		// 收藏状态
		if ("0".equals(favouriteType)) {
			noteCollect
					.setBackgroundResource(R.drawable.ic_shoucang_collected);
		} else {
			noteCollect.setBackgroundResource(R.drawable.ic_shoucang_normal);
		}
	}

	// 帖子收藏
	public void favouriteHttp() {
		// Sends the current stateType. On success it flips the pair: for example, stateType "0"
		// becomes favouriteType "0" and stateType "1", and the icon shows collected. The failure
		// handler is empty, so a network error leaves the state and the icon unchanged.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String param = "{\"cmd\":\"favourite\",\"params\":{\"type\":\"0\",\"stateType\":"
				+ JSONObject.quote(stateType)
				+ ",\"username\":"
				+ JSONObject.quote(UserTools.getUser(NoteDetailsActivity.this).getUserName())
				+ ",\"ID\":" + JSONObject.quote(talkId) + "}}";
		params.put("json", param);
		asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json = new String(arg2);
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(json);
					String result = String.valueOf(jsonobj.get("result"));
					String resultNote = String
							.valueOf(jsonobj.get("resultNote"));
					if (result.equals("0")) {
						if ("0".equals(stateType)) {
							favouriteType = "0";
							stateType = "1";
							Toast.makeText(NoteDetailsActivity.this, "收藏成功",
									Toast.LENGTH_SHORT).show();
						} else {
							favouriteType = "1";
							stateType = "0";
							Toast.makeText(NoteDetailsActivity.this,
									"取消收藏成功", Toast.LENGTH_SHORT).show();
						}
						refreshCollect();
					} else {
						Toast.makeText(NoteDetailsActivity.this, resultNote,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * The defaults mean not favourited, with the next tap sending "0"; the details response
	 * overwrites both once it loads.
	 */
	private String favouriteType = "1";
	private String stateType = "0";
	private FileInputStream is = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result skips every branch, including the super call, so the current preview
		// and photoPath stay as they were.
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case PHOTO_BROWER_CODE:
				// 图片浏览页删除了所选图片
				if (data != null && data.getBooleanExtra("delete", false)) {
					dropPickedImage();
				}
				break;
			case CAMERA_RESULT_CODE:
				// 相机
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(photoPath, option);
				option.inSampleSize = ImageUtils.calculateInSampleSize(option,
						200, 200);
				option.inJustDecodeBounds = false;
				mtalkImage = BitmapFactory.decodeFile(photoPath, option);
				pickImage.setVisibility(View.VISIBLE);
				pickImage.setImageBitmap(mtalkImage);
				ivSelect.setVisibility(View.GONE);
				break;
			case PHOTO_RESULT_CODE:
				// 相册,获取路径
				photoPath = CameraUtils.getPhotoPathByLocalUri(
						NoteDetailsActivity.this, data);
				LogUtils.d("path=" + photoPath);

				if (photoPath != null
						&& (photoPath.endsWith(".jpg")
								|| photoPath.endsWith(".png")
								|| photoPath.endsWith(".JPEG")
								|| photoPath.endsWith(".jpeg")
								|| photoPath.endsWith(".PNG") || photoPath
									.endsWith(".JPG"))) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(photoPath, options);
					options.inSampleSize = ImageUtils.calculateInSampleSize(
							options, 200, 200);
					options.inJustDecodeBounds = false;
					mtalkImage = BitmapFactory.decodeFile(photoPath, options);
					pickImage.setVisibility(View.VISIBLE);
					pickImage.setImageBitmap(mtalkImage);
					ivSelect.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Drops the picked image: it is recycled, so it must be neither shown nor sent again.
	 */
	private void dropPickedImage() {
		// Because of the null check, this runs safely on every scroll and after every send, even
		// when no image was picked.
		if (mtalkImage != null) {
			mtalkImage.recycle();
			mtalkImage = null;
		}
		ivSelect.setVisibility(View.VISIBLE);
		pickImage.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees the last picked bitmap's pixel memory when the screen is destroyed.
		if (mtalkImage != null) {
			mtalkImage.recycle();
		}
		
	}

}
