/*
 * Shows one book's details and its comment list, and lets the user read, buy, collect, share or
 * comment on it. Every onResume sends a detail request to the server. Its success handler refills
 * talkList and stores bookBean, and initData then fills the header views and sets favourite to 0
 * or 1. Most click actions do nothing until bookBean is set, and collect clicks wait until
 * favourite leaves -1. Buying takes two requests in order: sendGetMyCoinHttp refreshes the stored
 * balance, then either sendPayBookHttp runs or the recharge dialog opens.
 */
package com.example.zx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.GsonBackBookDetails;
import com.example.Bean.RecommendBookBean;
import com.example.Bean.TalkBean;
import com.example.Bean.UserInfo;
import com.example.Utils.CustomProgressDialog;
import com.example.Utils.ProgressHUD;
import com.example.Utils.UserTools;
import com.example.adapter.BookCommentAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: BookDetailsActivity.java
 * @Description: 图书详细界面
 */

public class BookDetailsActivity extends Activity {

	@ViewInject(R.id.id_answer_book_name)
	private TextView bookName;
	@ViewInject(R.id.id_answer_book_author)
	private TextView bookAuthor;
	@ViewInject(R.id.id_answer_book_info)
	private TextView bookInfo;
	@ViewInject(R.id.id_answer_book_iv)
	private ImageView bookIcon;
	
	@ViewInject(R.id.id_custom_title)
	private TextView customTitle;
	@ViewInject(R.id.id_book_price)
	private TextView bookPrice;
	@ViewInject(R.id.id_book_collect_num)
	private TextView collectNum;
	
	@ViewInject(R.id.id_book_read)
	private TextView bookRead;
	@ViewInject(R.id.id_book_buy)
	private TextView bookBuy;
	@ViewInject(R.id.id_book_share)
	private ImageView bookShare;
	@ViewInject(R.id.id_book_collect)
	private ImageView bookCollect;
	
	@ViewInject(R.id.id_write_comment)
	private ImageView writeComment;
	@ViewInject(R.id.id_title_back)
    private ImageView back;
	
	/**
	 * Taken from the launching Intent. It is sent as the book id in the detail, payBook and
	 * favourite requests, and it is handed on to WriteCommentActivity.
	 */
	private String bookId;//图书ID
	/**
	 * Taken from the Intent with a default of 1. It is sent as the favourite request's "type" and
	 * passed on to BookReadActivity.
	 */
	private int flag = 1;//类型标识,默认为1
	
	private Button collect;
	
	private BookCommentAdapter commentAdapter;//评论列表适配器
	/**
	 * This same list instance is given to the adapter, so refreshes clear and refill it in place
	 * rather than replacing it.
	 */
	private List<TalkBean> talkList = new ArrayList<TalkBean>();

	/**
	 * Read once in onCreate. sendGetMyCoinHttp reads the same resource directly instead of using
	 * this field.
	 */
	private String webUrl;// 访问网络的链接
	// 加载等待对话框
	protected CustomProgressDialog dialog;

	private ListView listView;
	private View headerView;
	@ViewInject(R.id.id_book_buy_url)
	private TextView buyUrl;
	@ViewInject(R.id.id_book_buy_dangdang_url)
	private TextView buyDangdang;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_details);

		// Fills the @ViewInject fields found in the activity layout. It must run before any
		// listener is attached below, or those fields would still be null.
		ViewUtils.inject(this);
		bookId = getIntent().getStringExtra("bookId");
		flag = getIntent().getIntExtra("flag", 1);
		
		// The header views exist only inside this inflated layout. That is why ViewUtils.inject is
		// called a second time, with headerView as the root.
		headerView = View.inflate(this, R.layout.header_book_comment_lv, null);
		ViewUtils.inject(this, headerView);// 注解配置
		listView = (ListView) findViewById(R.id.id_book_comment_listView);
		// The header is added before the adapter is set, because older Android versions accept
		// ListView headers only before setAdapter.
		listView.addHeaderView(headerView);
		webUrl = getResources().getString(R.string.url);// 获取网络接口
		
		commentAdapter = new BookCommentAdapter(this, talkList);
		listView.setAdapter(commentAdapter);

		// One shared listener serves every button. It tells them apart by view id in onClick.
		bookRead.setOnClickListener(onClickListener);
		bookBuy.setOnClickListener(onClickListener);
		writeComment.setOnClickListener(onClickListener);
		back.setOnClickListener(onClickListener);
		
		bookShare.setOnClickListener(onClickListener);
		bookCollect.setOnClickListener(onClickListener);
		buyDangdang.setOnClickListener(onClickListener);
		buyUrl.setOnClickListener(onClickListener);
	}
	
	/**
	 * @fieldName: onClickListener
	 * @fieldType: View.OnClickListener
	 * @Description: 页面按钮点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The read, buy, both shop links and write comment cases each return early while
			// bookBean is null, that is, before the details have loaded.
			switch (v.getId()) {
			case R.id.id_title_back:
				finish();
				break;
			case R.id.id_book_collect:
				// 详情未加载完成时不处理收藏
				if(favourite != -1){
					// Sends the current favourite state, and the response handler flips it. Two
					// quick taps can therefore send the same state twice.
					favouriteHttp();
				}
				break;
			case R.id.id_book_share:
				// Opens the board with three platforms. Picking one calls shareBoardlistener,
				// which builds the actual share.
				new ShareAction(BookDetailsActivity.this)
						.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
						.setShareboardclickCallback(shareBoardlistener)
						.open();
				break;
			case R.id.id_book_buy:
				if(bookBean == null) break;
				// The prompt shows the price text exactly as the server sent it. The coin check
				// only starts when the user confirms.
				AlertDialog dialog = new AlertDialog.Builder(BookDetailsActivity.this).setTitle("提示")
				.setMessage("购买这本书将要花费您"+ bookBean.getBookPrice() +"学币,您确定要购买这本书么？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty price counts as 0, and any fractional part is cut off, so
						// "12.50" becomes "12". Text that is not a whole number after the cut
						// makes Integer.parseInt throw NumberFormatException.
						String money = "".equals(bookBean.getBookPrice())?"0":bookBean.getBookPrice();
						if(money.contains(".")){ 
							money = money.substring(0,money.indexOf("."));
						}
								
						sendGetMyCoinHttp(Integer.parseInt(money));
					}
				})
				.setNegativeButton("取消", null).create();
				dialog.show();
				
				break;
			case R.id.id_book_read:
				// The whole bean goes to the reader as a Serializable extra, together with flag.
				if(bookBean != null){					
					Intent readIntent = new Intent(BookDetailsActivity.this,BookReadActivity.class);
					readIntent.putExtra("flag", flag);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bookBean", bookBean);
					readIntent.putExtras(bundle);
					startActivity(readIntent);
				}
				break;
			case R.id.id_book_buy_url:
				if(bookBean == null) break;
				// Opens the in-app web page on the bean's purchase address. The dangdang case
				// below does the same with its own address and title.
				Intent buyIntent = new Intent(BookDetailsActivity.this, WebView_page.class);
				buyIntent.putExtra("url", bookBean.getRealyAdress());
				buyIntent.putExtra("title", getResources().getString(R.string.book_buy));
				startActivity(buyIntent);
				break;
			case R.id.id_book_buy_dangdang_url:
				if(bookBean == null) break;
				Intent dangdangIntent = new Intent(BookDetailsActivity.this, WebView_page.class);
				dangdangIntent.putExtra("url", bookBean.getDangdangAadress());
				dangdangIntent.putExtra("title", getResources().getString(R.string.book_buy_dangdang));
				startActivity(dangdangIntent);
				break;
			case R.id.id_write_comment:
				if(bookBean != null){					
					Intent intent = new Intent(BookDetailsActivity.this,
							WriteCommentActivity.class);// 创建Intent对象
					intent.putExtra("bookId", bookId);//图书ID
					intent.putExtra("bookName", bookBean.getBookName());
					intent.putExtra("bookAuthor", bookBean.getBookAuthor());
					startActivity(intent);// 跳到写评论界面
				}
				break;
			}
		}

	};
	
	/************************************友盟分享的的******************************************/
	public String shareContent = "学渣宝";
	public String shareTitle = "学渣宝";
	
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			// Nothing is shared before the details have arrived.
			if(bookBean == null) return;
			// Uses the cover URL as the shared image.
			UMImage image = new UMImage(BookDetailsActivity.this, bookBean.getBookUrl());
			String shareUrl = getResources().getString(R.string.share_url);
			// For WEIXIN_CIRCLE the title is the book name. Every other platform gets the fixed
			// app title string.
			if(share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
				new ShareAction(BookDetailsActivity.this)
				.setPlatform(share_media)
				.setCallback(umShareListener)
				.withMedia(image)
				.withText(bookBean.getBookName())
				.withTitle(bookBean.getBookName())//朋友圈标题
				.withTargetUrl(shareUrl)
				.share();
			}else{
				new ShareAction(BookDetailsActivity.this)
				.setPlatform(share_media)
				.setCallback(umShareListener)
				.withText(bookBean.getBookName())
				.withTitle("学渣宝")
				.withTargetUrl(shareUrl)
				.withMedia(image)
				.share();
			}
		}
	};
	
	/**
	 * Only shows a toast naming the platform, for success, error and cancel alike.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(BookDetailsActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(BookDetailsActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(BookDetailsActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
	/************************************友盟分享的的******************************************/
    private boolean buy = false;
	/**
	 * Reads the balance from the server, saves it, and then either buys the book or, when the
	 * balance is below price, offers recharge.
	 */
	private void sendGetMyCoinHttp(final int price) {
		// The balance must be fresh before the price check, so the price is compared only after
		// this response arrives.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String json = "{\"cmd\":\"getMyCoin\","
				+ "\"uid\":\""+UserTools.getUser(BookDetailsActivity.this).getUserName()+"\""
				+ "}";
		params.put("json", json);
		httpClient.get(getResources().getString(R.string.url), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(getApplicationContext(),
								"获取余额失败", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject jsonObject = new JSONObject(
									new String(responseBody));
							// A result of "0" means success. The balance is saved to the stored
							// user before the comparison, so the stored copy holds the new value
							// whichever branch follows.
							if ("0".equals(jsonObject.getString("result"))) {
								UserInfo user = UserTools.getUser(BookDetailsActivity.this);
								user.setScore(jsonObject.getInt("myCoin"));
								UserTools.saveUser(user, BookDetailsActivity.this);
								// Only a balance strictly below the price blocks the purchase. For
								// example, a balance of 8 against a price of 10 opens the dialog,
								// while 10 against 10 goes on to buy.
								if(user.getScore() < price){
									showMoneyNotEnoughDialog();
								}else{
									sendPayBookHttp();
								}
							} else {
								// Any non-zero result shows the server's resultNote and stops
								// here.
								Toast.makeText(getApplicationContext(),
									jsonObject.getString("resultNote"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	private void showMoneyNotEnoughDialog() {
		// builder.show() creates and shows an empty dialog. setContentView then replaces its
		// content with the custom layout, and the cancel view, made visible here, joins the other
		// two buttons.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BookDetailsActivity.this);
		AlertDialog dialog = builder.show();
		View dialogView = View.inflate(this, R.layout.dialog_my, null);
		dialog.setContentView(dialogView);
		dialog.show();
		TextView recharge = (TextView) dialogView.findViewById(R.id.id_dialog_left);
		TextView makeMoney = (TextView) dialogView.findViewById(R.id.id_dialog_right);
		TextView cancle = (TextView) dialogView.findViewById(R.id.id_dialog_cancel);
		cancle.setVisibility(View.VISIBLE);
		// Left opens recharge, right opens MainActivity with flag 1, and cancel matches neither
		// case.
		View.OnClickListener onDialogClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.id_dialog_left:
					startActivity(new Intent(BookDetailsActivity.this, MoneyRechargeActivity.class));
					break;
				case R.id.id_dialog_right:
					Intent intent = new Intent(BookDetailsActivity.this, MainActivity.class);
					intent.putExtra("flag", 1);
					startActivity(intent);
					break;

				}
				// Runs for every button, so the dialog closes after any choice, including cancel.
				dialog.dismiss();

			}
		};
		recharge.setOnClickListener(onDialogClickListener);
		makeMoney.setOnClickListener(onDialogClickListener);
		cancle.setOnClickListener(onDialogClickListener);
	}
	
	/**
	 * @Description: 购买图书
	 */
	private void sendPayBookHttp() {
		// Runs only after sendGetMyCoinHttp found the balance large enough.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String json = "{\"cmd\":\"payBook\","+
				"\"params\":{\"bookID\":\""+bookId+"\","+
				"\"username\":\""+UserTools.getUser(BookDetailsActivity.this).getUserName()+"\"}}";
		params.put("json", json);
		Log.d("BookDetails", "购买参数"+json);
		httpClient.get(webUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] arg1,
							byte[] responseBody) {
						Log.d("BookDetails", new String(responseBody));
						try {
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							if("0".equals(jsonObject.getString("result"))){
								UserInfo user = UserTools.getUser(BookDetailsActivity.this);
								// The server returns the new balance as a string. It is parsed and
								// stored so the saved user matches the charge.
								user.setScore(Integer.parseInt(jsonObject.getString("score")));
								UserTools.saveUser(user, BookDetailsActivity.this);
								// The bean is marked as bought in memory so refreshBuy can disable
								// the buy button at once. The next onResume reloads the real state
								// from the server.
								bookBean.setBuy(true);
								refreshBuy();
								Toast.makeText(BookDetailsActivity.this, "书籍购买成功", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(BookDetailsActivity.this, jsonObject.getString("resultNote"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Hands activity results to the share SDK, which needs them to finish shares that go through
	 * another app.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 将返回结果交给友盟分享处理 */
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
	}

	/**
	 * Null until the first detail response carries book info, and replaced by each later one.
	 */
	private RecommendBookBean bookBean;
	/**
	 * -1 means not loaded yet, 0 means not collected and 1 means collected. Its current value is
	 * sent as stateType, and a successful response flips it.
	 */
	private int favourite = -1;
	/**
	 * @Description: 收藏
	 */
	public void favouriteHttp() {
		// 向服务器发送网络请求
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		// stateType carries the state before the change. For example, 0 asks to collect the book
		// and 1 asks to remove it.
		String param = "{\"cmd\":\"favourite\",\"params\":{\"type\":\"" + flag
				+ "\",\"stateType\":\"" + favourite + "\",\"username\":\""
				+ UserTools.getUser(BookDetailsActivity.this).getUserName() + "\","
				+ "\"ID\":\"" + bookId + "\"}"
				+ "}";
		params.put("json", param);
		asyncHttpClient.get(webUrl, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(
						BookDetailsActivity.this,
						"网络加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json = new String(arg2);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// String.valueOf lets the check pass whether the server sends result as the
					// number 0 or as the string "0".
					String result = String.valueOf(jsonObject.get("result"));
					if (result.equals("0")) {

						// favourite still holds the state before the request, so 0 here means the
						// request was a collect.
						if (favourite == 0) {
							bookCollect.setBackgroundResource(R.drawable.ic_shoucang_collected);// 设置收藏效果
							Toast.makeText(getApplicationContext(), "收藏成功",
									Toast.LENGTH_SHORT).show();
							favourite = 1;
							bookBean.setFavourite(true);
						} else {
							Toast.makeText(getApplicationContext(), "取消收藏成功",
									Toast.LENGTH_SHORT).show();
							favourite = 0;
							bookBean.setFavourite(false);
							bookCollect.setBackgroundResource(R.drawable.ic_shoucang_normal);
						}
					} else {
						Toast.makeText(getApplicationContext(), "对不起 ，系统繁忙！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * @Description: 获取图书详细
	 */
	private void getBookDetailsHttp() {
		// 向服务器发送网络请求
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String json = "{\"cmd\":\"getBookDetail\","
				+"\"userName\":\""+(UserTools.getUser(BookDetailsActivity.this).getUserName())+"\","
				+"\"bookID\":\""+(bookId)+"\"}";
		params.put("json", json);
		Log.d("BookDetails", "图书详细参数"+json);
		httpClient.get(webUrl, params, new AsyncHttpResponseHandler() {
			ProgressHUD progressHUD;

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(BookDetailsActivity.this, "网络加载失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				if (dialog != null) {
					dialog.dismiss();
				}
				super.onFinish();
			}

			@Override
			public void onStart() {
				super.onStart();
				dialog = new CustomProgressDialog(BookDetailsActivity.this,
						"正在加载中", R.anim.frame);
				dialog.show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Log.d("BookDetails","图书详细"+new String(arg2));
				Gson gson = new Gson();
				// Gson maps the whole response. A missing comment list leaves the current comments
				// in place instead of emptying them.
				GsonBackBookDetails gsonBackBookDetails = gson.fromJson(new String(arg2), GsonBackBookDetails.class);
				Log.d("BookDetails",gsonBackBookDetails.toString());
				if ("0".equals(gsonBackBookDetails.getResult())) {
					if(gsonBackBookDetails.getBookTalkList() != null){
						// Clearing and refilling keeps the list instance the adapter holds, and
						// notifyDataSetChanged then redraws the rows.
						talkList.clear();
						talkList.addAll(gsonBackBookDetails.getBookTalkList());
						commentAdapter.notifyDataSetChanged();
					}
					// bookBean is assigned only here. While it is null, clicks on read, buy, the
					// shop links, write comment and the share board do nothing.
					if(gsonBackBookDetails.getBookInfo() != null){
						bookBean = gsonBackBookDetails.getBookInfo();
						initData();
					}
				}else {
					Toast.makeText(BookDetailsActivity.this, gsonBackBookDetails.getResultNote(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Requires bookBean to be set. The cover is loaded only for a non-empty URL, and a failed load
	 * shows the default book image.
	 */
	protected void initData() {
		if(!TextUtils.isEmpty(bookBean.getBookUrl())){
			Picasso.with(this).load(bookBean.getBookUrl()).error(R.drawable.ic_book_default).into(bookIcon);
		}
		shareContent = bookBean.getBookIntro();
		shareTitle = bookBean.getBookName();
		
		bookAuthor.setText(bookBean.getBookAuthor());
		bookName.setText(bookBean.getBookName());
		customTitle.setText(bookBean.getBookName());
		bookInfo.setText(bookBean.getBookIntro());
		
		bookPrice.setText(bookBean.getBookPrice());
		collectNum.setText(bookBean.getFavouriteNum());
		// Setting favourite to 0 or 1 here is what turns on the collect click.
		if(bookBean.isFavourite()){
			bookCollect.setBackgroundResource(R.drawable.ic_shoucang_collected);// 设置收藏效果
			favourite = 1;
		}else{
			bookCollect.setBackgroundResource(R.drawable.ic_shoucang_normal);// 设置收藏效果
			favourite = 0;
		}
		refreshBuy();
	}

	/**
	 * Bought: the buy button is greyed, disabled and labelled as bought, and read becomes full
	 * reading. Not bought: both buttons use the buy style, buy stays enabled, and read is labelled
	 * as a trial read.
	 */
	private void refreshBuy() {
		if(bookBean.isBuy()){
			bookBuy.setBackgroundResource(R.drawable.shape_search_bg);
			bookBuy.setTextColor(0xff666666);
			bookBuy.setEnabled(false);
			bookBuy.setText("已购买");
			bookRead.setText("阅读");
			bookRead.setBackgroundResource(R.drawable.shape_search_bg);
			bookRead.setTextColor(0xff666666);
		}else{
			bookBuy.setBackgroundResource(R.drawable.shape_buy_bg);
			bookBuy.setTextColor(0xffee691d);
			bookBuy.setEnabled(true);
			bookBuy.setText("购买");
			bookRead.setBackgroundResource(R.drawable.shape_buy_bg);
			bookRead.setText("试读");
			bookRead.setTextColor(0xffee691d);
		}
	}

	/**
	 * The details load here rather than in onCreate, so each return to this screen refetches
	 * comments, buy state and favourite state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getBookDetailsHttp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
