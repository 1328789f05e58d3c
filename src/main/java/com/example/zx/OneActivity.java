/*
 * Home screen of the app: it shows the signed-in user's answers in a ListView and their favourites
 * in a GridView placed in the list's header. The avatar opens a left sliding menu, and the title
 * bar's right button opens the reward screen with the answers. Each onResume empties both lists,
 * then sends two GET requests: getAnswer and myFavourite. Their responses refill bookslist and
 * books, and myHandler rebuilds the matching adapter: message 0 for the list, message 1 for the
 * grid. A grid delete tap sends a favourite request through imageCallback, and success starts a
 * fresh favourites fetch; the public View-taking methods serve the sliding menu entries.
 */
package com.example.zx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.doublefi123.diary.widget.CircularImage;
import com.example.Bean.GsonFavBookResult;
import com.example.Bean.GsonSearchBookResult;
import com.example.Bean.RecommendBookBean;
import com.example.Bean.TuijianBooksBean;
import com.example.Bean.UpdateVersion;
import com.example.Bean.UserInfo;
import com.example.Bean.Verions;
import com.example.Bean.VersionResponse;
import com.example.Utils.ProgressHUD;
import com.example.Utils.UserTools;
import com.example.adapter.GridViewAdapter;
import com.example.adapter.OneActivityLVAdapter;
import com.example.view.CommTieleViewWithPoP;
import com.example.view.OnCommTitleInterFace;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the title-bar callbacks, which set up the title text and buttons, and
 * GridViewAdapter.Callback, whose imageCallback receives delete taps on favourite cells.
 */
public class OneActivity extends Activity implements OnCommTitleInterFace,
		GridViewAdapter.Callback {
	ListView lv;
	LayoutInflater inflater;
	View headview, criclehead;
	ArrayList<HashMap<String, Object>> listItem;
	GridView gridView;
	private ArrayList<String> buttonstr1 = new ArrayList<String>();// 书的名字
	private ArrayList<String> books1 = new ArrayList<String>();// 书的图标
	/**
	 * Answers from getAnswer, shown in the ListView and handed whole to the reward screen; it is
	 * declared as ArrayList so putSerializable accepts it.
	 */
	ArrayList<TuijianBooksBean> bookslist = new ArrayList<TuijianBooksBean>();
	/**
	 * Delete-icon views made visible by long presses, so onBackPressed can hide every one of them
	 * again.
	 */
	private List<View> mGridImage = new ArrayList<View>();
	/**
	 * True while at least one grid delete icon is showing; a back press then hides the icons
	 * instead of leaving.
	 */
	private boolean delIsVisible = false;
	private Context mContext;
	/**
	 * Static, so the value outlives this instance; every request built below inserts it as the
	 * username.
	 */
	public static String username;
	public static boolean flag = false;
	View footview;
	EditText sousuoEdit;
	String url;
	public static int myscore;
	private AsyncHttpClient asyncHttpClient;
	private OneActivityLVAdapter mLvAdapter;
	/**
	 * Favourites from myFavourite; grid position n is books index n.
	 */
	List<TuijianBooksBean> books = new ArrayList<TuijianBooksBean>();
	GridViewAdapter mGvAdapter;
	ProgressHUD mProgressHUD;
	private static String usericon;
	ArrayList<String> booknames = new ArrayList<String>();
	ArrayList<String> bookids = new ArrayList<String>();
	ArrayList<String> bookprices = new ArrayList<String>();
	int bookscount;
	TabHost tabHost;
	CircularImage userPhoto;
	SlidingMenu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one);
		mContext = this;
		final CommTieleViewWithPoP actionbar = (CommTieleViewWithPoP) findViewById(R.id.commTitleView_S);
		actionbar.onCommTitleListener(OneActivity.this);
		// The user record is read once here; username and score stay fixed until the next
		// onCreate, while the icon is refreshed again in onResume.
		UserInfo userinfo = UserTools.getUser(this);
		username = userinfo.getUserName();
		myscore = userinfo.getScore();
		usericon=userinfo.getUserIcon();
		ImageView cricle = (ImageView) actionbar.findViewById(R.id.cricle);
		userPhoto = (CircularImage) actionbar.findViewById(R.id.cover_user_photo);
		userPhoto.setVisibility(View.VISIBLE);
		cricle.setVisibility(View.VISIBLE);
		// With no icon URL, a bundled drawable is shown instead of leaving the avatar blank.
		if(usericon!=null&& usericon.length()>0)
		{
			Picasso.with(this).load(usericon).into(userPhoto);
		}
		else
		{
			userPhoto.setImageResource(R.drawable.fengjing);
		}

		url = getString(R.string.url);
		lv = (ListView) findViewById(R.id.listView1);
		// Inflated with no parent, so the header has no layout params; the next line gives it full
		// width and content height in the ListView's own params type.
		headview = getLayoutInflater()
				.inflate(R.layout.oneheadview, null);
		headview.setLayoutParams(new AbsListView.LayoutParams(
				ListView.LayoutParams.MATCH_PARENT,
				ListView.LayoutParams.WRAP_CONTENT));
		Button button = (Button) findViewById(R.id.addbut);
		
		userPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The menu is built and attached on the first avatar tap; each tap opens or closes
				// it with toggle().
				if (menu == null) {
					menu = new SlidingMenu(OneActivity.this);
					menu.setMode(SlidingMenu.LEFT);
					menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
					menu.setShadowWidthRes(R.dimen.shadow_width);
					menu.setShadowDrawable(R.drawable.shadow);
					menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
					menu.setFadeDegree(0.35f);
					menu.attachToActivity(OneActivity.this,
							SlidingMenu.SLIDING_CONTENT);
					menu.setMenu(R.layout.sliding_menu);
				}
				menu.toggle();
			}
		});
		// The favourites grid lives inside the list header, so it scrolls away with the answers.
		gridView = (GridView) headview.findViewById(R.id.gv);
		// 大家都在看GvItem的长按监听事件
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long l) {
				// Shows the long-pressed cell's delete icon and records it, so a later back press
				// can hide it. Returning true stops a normal click from also firing.
				View image = view.findViewById(R.id.cuoimageV);
				image.setVisibility(View.VISIBLE);
				if (delIsVisible == false) {
					delIsVisible = true;
				}
				mGridImage.add(image);
				// A long press needs a grid cell, and cells exist only after message 1 has built
				// mGvAdapter, so the adapter is set here.
				mGvAdapter.notifyDataSetChanged();
				return true;
			}
		});
		gridView.setOnItemClickListener(new ItemClickListener());

		// The header is added now, before any adapter is set; the adapter comes later from
		// myHandler.
		lv.addHeaderView(headview);
		lv.setOnItemClickListener(new ItemListener());

		sousuoEdit = (EditText) findViewById(R.id.sousuoedit);
		sousuoEdit.setOnClickListener(new SousuoListener());
		
	}
	
	/**
	 * Fetches the user's answers with cmd getAnswer. If the result is not "1", bookslist is
	 * replaced and message 0 rebuilds the list. If it is "1", the server's note is toasted and the
	 * list is left as it is.
	 */
	public void sendHttp() throws UnsupportedEncodingException
	{
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The username value in the template is swapped for the current username, and isReward is
		// sent with an empty value.
		String param = "{\"cmd\":\"getAnswer\",\"params\":{\"username\":\"15939034411\",\"isReward\":\"122123\"}}";
		param = param.replace("15939034411", username);
		param = param.replace("\"isReward\":\"122123\"", "\"isReward\":\"\"");
		// The whole command travels as the single json query parameter of a GET.
		params.put("json", param);
		asyncHttpClient.get(this.getString(R.string.url),
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(getApplicationContext(), "对不起，加载失败！",
								1000).show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] responseBody) {
						// The body is decoded with the platform's default charset before Gson
						// parses it.
						String json = new String(responseBody);
						Log.d("mikes", "json:"+json);
						try {
							Gson gson = new Gson();
							GsonSearchBookResult searchjson = gson.fromJson(
									json, GsonSearchBookResult.class);

							String result = searchjson.getResult();
							
							// "1" carries an error note; any other result, including null, is
							// treated as success. A missing recommend list then throws inside
							// addAll, the catch only logs it, and bookslist is left empty.
							if ("1".equals(result)) {
								
								Toast.makeText(OneActivity.this, searchjson.getResultNote(), Toast.LENGTH_SHORT).show();
							} else {
								bookslist.clear();
								bookslist.addAll(searchjson.getRecommendBook());
								myHandler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}


	/**
	 * The grid has no header, so the tapped position indexes books directly, unlike ItemListener,
	 * which shifts by one.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(OneActivity.this, BookDirActivity.class);
			Bundle bundle=new Bundle();
			bundle.putBoolean("main", true);
			// The favourite bean is passed with main set to true, the same extras that
			// ItemListener sends for an answer.
			bundle.putSerializable("bookbean", books.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void commTitleLeftButton(Button titleLeftButton) {
		titleLeftButton.setVisibility(View.GONE);
	}


	@Override
	public void commTitleRightButton(Button titleRightButton) {
		// The right title button becomes the reward entry, opening DashangBooksDirActivity with
		// the current answer list.
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setBackgroundResource(R.drawable.xuanshang3);
		titleRightButton.setText("悬赏");
		titleRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), DashangBooksDirActivity.class);
				Bundle bundle=new Bundle();  
				// This sends whatever bookslist holds at the moment of the tap, which is empty
				// until the getAnswer response arrives.
				bundle.putSerializable("bookslist", bookslist);  
				intent.putExtras(bundle);   
				startActivity(intent);
			}
		});
	}
	/**
	 * Created on the main thread without a Looper argument, so messages run there after the
	 * current callback returns. The message value picks the view to rebuild: 0 the answer list, 1
	 * the favourites grid.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A new adapter is built each time, so the list always shows bookslist's current
				// contents without relying on notifyDataSetChanged.
				mLvAdapter = new OneActivityLVAdapter(OneActivity.this,
						bookslist);
				lv.setAdapter(mLvAdapter);
				break;
			case 1:
				// The grid cells show a RecommendBookBean's name and cover.
				List<RecommendBookBean> cells = new ArrayList<RecommendBookBean>();
				for (TuijianBooksBean book : books) {
					RecommendBookBean cell = new RecommendBookBean();
					cell.setBookName(book.getBookName());
					cell.setBookUrl(book.getBookUrl());
					cells.add(cell);
				}
				mGvAdapter = new GridViewAdapter(OneActivity.this, cells, OneActivity.this);
				gridView.setAdapter(mGvAdapter);
				break;
			}
		}
	};


	// 按返回键，隐藏出现删除图标的布局
	@Override
	public void onBackPressed() {
		// The first back press only hides the delete icons; the next one leaves the screen.
		if (delIsVisible == true) {
			delIsVisible = false;
			for (View view : mGridImage) {
				view.setVisibility(View.GONE);
			}
			mGvAdapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the stored icon is empty, the image shown before stays, because this path does not
		// reset it to the default drawable.
		usericon=UserTools.getUser(this).getUserIcon();
		if(usericon!=null&& usericon.length()>0)
		{
			Picasso.with(this).load(usericon).into(userPhoto);
		}
		// Both lists are emptied before refetching, so repeated resumes do not duplicate entries.
		// The list and the grid are emptied with them, so no row or cell points past their end.
		books.clear();
		bookslist.clear();
		myHandler.sendEmptyMessage(0);
		myHandler.sendEmptyMessage(1);
		
		// Both requests are in flight at once, and their responses may arrive in either order;
		// each one touches only its own list and view.
		try {
			sendHttp();
			shoucangHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tapping the search field opens QueryBookActivity instead of taking typed input here.
	 */
	private class SousuoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(OneActivity.this, QueryBookActivity.class);
			startActivity(intent);
		}

	}

	private class ItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the header view, so the first answer arrives as 1 and maps to index 0
			// in bookslist. A tap on the header itself opens nothing.
			position = position - 1;
			if (position < 0) {
				return;
			}
			Intent intent = new Intent(OneActivity.this, BookDirActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bookbean", bookslist.get(position));
			bundle.putBoolean("main", true);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void commTitleRightButton2(Button arg0) {
		
	}

	@Override
	public void commTitleTextView(TextView textView) {
		textView.setText("答案");
	}

	@Override
	public void imageCallback(int position) {
		// The grid position from the adapter indexes books. Type "2" and stateType "1" are fixed
		// for this delete action.
		String bookId = books.get(position).getBookId();
		try {
			favouriteHttp("2", "1", username, bookId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends cmd favourite with the four values swapped into a fixed template. For example, ("2",
	 * "1", "u1", "42") yields
	 * {"cmd":"favourite","params":{"type":"2","stateType":"1","username":"u1","ID":"42"}}. A
	 * result of "0" empties books, clears the grid and fetches the favourites again.
	 */
	public void favouriteHttp(String type, String stateType,
			String username, String ID) throws UnsupportedEncodingException {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String param = "{\"cmd\":\"favourite\",\"params\":{\"type\":\"15000000000\",\"stateType\":\"122123\",\"username\":\"130\",\"ID\":\"20\"}}";
		String param1 = param.replace("15000000000", type);
		String param2 = param1.replace("122123", stateType);
		String param3 = param2.replace("130", username);
		// The match includes the ID key, so only the ID field changes, even if an earlier inserted
		// value contains 20.
		String param4 = param3.replace("\"ID\":\"20\"", "\"ID\":\"" + ID + "\"");
		params.put("json", param4);
		// Uses the url field read in onCreate, the same resource that the other requests read
		// directly.
		asyncHttpClient.get(url, params,
				new AsyncHttpResponseHandler() {

					// A network failure gives the user no feedback and leaves the grid unchanged.
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] responseBody, Throwable arg3) {
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] responseBody) {
						
						String reuslt;
						String content = new String(responseBody);
						try {
							JSONObject js = new JSONObject(content);
							// String.valueOf lets a numeric 0 and a string "0" both compare equal
							// to "0".
							reuslt = String.valueOf(js.get("result"));
							if(reuslt.equals("0"))
							{
								if (books != null) {
									// Emptying books and the grid first means the refetch that
									// follows appends to an empty list rather than to the old
									// favourites.
									books.clear();
									myHandler.sendEmptyMessage(1);
								}
								try {
									shoucangHttp();
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							else
							{
								Toast.makeText(getApplicationContext(), "对不起 ，系统繁忙！",
										1000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});

	}
//  我的采集
	public void shoucangHttp() throws UnsupportedEncodingException {
		// Fetches the user's favourites with cmd myFavourite. On success they are appended to
		// books and message 1 rebuilds the grid, so callers clear books first.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String param = "{\"cmd\":\"myFavourite\",\"params\":{\"username\":\"15939034411\"}}";
		param = param.replace("15939034411", username);
		params.put("json", param);
		asyncHttpClient.get(getString(R.string.url), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(getApplicationContext(), "对不起，加载失败！",
								1000).show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] responseBody) {

						String json = new String(responseBody);
						Log.d("mikes", "fav:json:" + json);
						
						// 我收藏的书，粗略的信息
						try {
							Gson gson = new Gson();
							GsonFavBookResult searchjson = gson.fromJson(json,
									GsonFavBookResult.class);
							// A response without a result field throws a NullPointerException
							// here, which the catch below only logs.
							if (searchjson.getResult().equals("1")) {
								Toast.makeText(OneActivity.this,
										searchjson.getResultNote(), Toast.LENGTH_LONG).show();
							} else {
								books.addAll(searchjson.getFavouriteAnswer());
								myHandler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}
	/**
	 * 个人中心 信息
	 * @param v
	 */
	public void information(View v){
		// Menu entry handlers follow; each one except update and exit starts a single screen.
		Intent intent = new Intent(getApplication(), Menu_PersonInfo.class);
		startActivity(intent);
	}
	
	/**
	 * 个人中心，钱包
	 * @param v
	 */
	public void coin(View v){
		Intent intent = new Intent(getApplication(), Menu_Coin.class);
		startActivity(intent);
	}
	
	/**
	 * 个人中心  收藏
	 * @param v
	 */
	public void collect(View v){
		Log.e("Main", "coin");
		Intent intent = new Intent(getApplication(), Menu_Collect.class);
		startActivity(intent);
	}
	/**
	 * 个人中心  版本更新
	 * @param v
	 */
	public void update(View v){
		Log.e("Main", "update");
		updateVersion();
	}
	/**
	 * 个人中心 联系我们
	 * @param v
	 */
	public void contact(View v){
		Log.e("Main", "coin");
		Intent intent = new Intent(getApplication(), Menu_Contact.class);
		startActivity(intent);
	}
	/**
	 * 个人中心 退出登录
	 * @param v
	 */
	public void exit(View v)
	{
		// Clears every value in the "test" preferences file, opens the login screen and finishes
		// this one, so Back does not return here.
		SharedPreferences pre = getSharedPreferences("test", MODE_PRIVATE);
				pre.edit().clear().commit();
				startActivity(new Intent(this, LoginUI.class));
				finish();
		
	}
	/**
	 * Asks the server whether a newer build exists, sending the installed versionCode inside a
	 * Gson-serialized checkVersion command. It then shows a dialog with either an update offer or
	 * a latest-version notice.
	 */
	private void updateVersion() {

		AsyncHttpClient client = new AsyncHttpClient();
		Verions user = new Verions(getCurrentVersionInfo());
		UpdateVersion login = new UpdateVersion("checkVersion", user);
		Gson gson = new Gson();
		// Gson builds the JSON from the UpdateVersion and Verions objects, so its field names come
		// from those classes.
		final String gsonString = gson.toJson(login);

		RequestParams requestParams = new RequestParams();
		requestParams.put("json", gsonString);
		Log.d("lyl", gsonString);
		client.get(getString(R.string.url), requestParams, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				System.out.println("onStart_________");
				
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				System.out.println("onSuccess_________");
				Gson gson = new Gson();
				// A body that is not valid JSON makes Gson throw here, and nothing catches it in
				// this handler.
				final VersionResponse data=gson.fromJson(new String(arg2), new TypeToken<VersionResponse>(){}.getType());
				System.out.println(data.getResult());
				System.out.println(data.getResultNote());
				System.out.println(data.getDownloadAdress());
				// The choice rests on the exact text of the result note, not on the result code.
				if("发现新版本".equals(data.getResultNote())){
					AlertDialog.Builder builder=new AlertDialog.Builder(OneActivity.this);  
					builder.setTitle("更新提示");  
					  builder.setMessage("发现新版本，要更新吗？");  
					  builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
					                         @Override  
					          public void onClick(DialogInterface dialog, int which) {
					        	 Intent intent = new Intent();          
					             intent.setAction("android.intent.action.VIEW");    
					             // Confirming hands the download address to any app that handles
					             // ACTION_VIEW for that URI, usually a browser.
					             Uri content_url = Uri.parse(data.getDownloadAdress());   
					             intent.setData(content_url);   
					             startActivity(intent);	
					          }  

					      });  
					   builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
					                        @Override  
					     public void onClick(DialogInterface dialog, int which) {  
					        }  

					     });  
					    builder.create().show(); 
					 
				}else{
					// Every other note, including an error, shows the same latest-version message.
					new AlertDialog.Builder(OneActivity.this)
		            .setTitle("更新提示")
		            .setMessage("当前已是最新版本")
		            .show();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				
			}
			
			// A failed check shows nothing, so the menu tap gives no visible response.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}
		});
	}
	
	/**
	 * Returns the installed versionCode as text; for example, 12 becomes "12". If the package
	 * lookup fails, "1" is sent instead.
	 */
	private String getCurrentVersionInfo() {
		PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
		String versionInfo = null;
        try {
			packInfo = packageManager.getPackageInfo(getPackageName(),0);
			 versionInfo = String.valueOf(packInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			 versionInfo = "1";
		}
       
		return versionInfo;
	}
}
