/*
 * Hosts the signed-in app: three tabs, each running its own activity, under a left sliding menu.
 * The menu's items open the profile, coin, collection and contact screens, check for updates or
 * sign out. The menu opens and closes whenever a broadcast with action "com.open.menu" arrives;
 * the receiver for it is registered in onCreate and removed in onDestroy. The menu avatar is
 * reloaded on every resume from the user stored by UserTools, and signing out clears the saved
 * name so that LoginUI shows its form again.
 */
package com.example.zx;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.Bean.UpdateVersion;
import com.example.Bean.UserInfo;
import com.example.Bean.Verions;
import com.example.Bean.VersionResponse;
import com.example.Utils.CircleImageView;
import com.example.Utils.UserTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;

public class MainActivity extends TabActivity {
	private TabHost tabHost;
	private CircleImageView userPhoto;
	// 退出系统
	private TextView exitsys;
	private long exitTime;
	private boolean backFinish;
	AlertDialog.Builder builder;
	private SlidingMenu menu;
	AsyncHttpClient client;
	Context context;
	UserInfo ui;
	Button sosobut1, sosobut2, sosobut3, sosobut4;
	ListView sosolv,  lv;
EditText sosoedit, sousuoEdit;
    GridView gridview; 
	ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		context = this;
		// 注册推送
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setNotificationPlaySound(1);
		if (!mPushAgent.isEnabled()) {
			mPushAgent.enable();
		}

		// SLIDING_CONTENT slides only the content area, and TOUCHMODE_FULLSCREEN lets a swipe
		// anywhere on the screen drag the menu open.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.sliding_menu);
		// 获取头像
		userPhoto = (CircleImageView) menu.findViewById(R.id.imageView1);
		// 接受广播
		IntentFilter filter = new IntentFilter("com.open.menu");
		// menu is created above, so any broadcast that arrives finds it set; this registration is
		// paired with the unregisterReceiver call in onDestroy.
		registerReceiver(receiver, filter);

		tabHost = getTabHost();
		// Tabs get indices in the order they are added: 0 AnswerActivity, 1 NoteActivity, 2
		// InfoActivity.
		add("答案", R.drawable.itembg, new Intent(this, AnswerActivity.class));
		add("答疑", R.drawable.itembg1, new Intent(this, NoteActivity.class));
		add("资料", R.drawable.itembg2, new Intent(this, InfoActivity.class));

		// The "flag" extra selects a tab by that index, and without it, as when LoginUI starts
		// this screen, tab 0 is shown.
		tabHost.setCurrentTab(getIntent().getIntExtra("flag", 0));

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				tabId.equals("Gtalk");
			}
		});
	}

	

	/**
	 * 创建Tab选项卡
	 * 
	 * @param name
	 *            显示标题
	 * @param img
	 *            显示图标
	 * @param content
	 *            对应的Intent
	 */
	private void add(String name, int img, Intent content) {
		// Each indicator is a fresh tab_item view, with the icon as its background and the label
		// as its text; the label is also used as the tab's tag.
		View localView = LayoutInflater.from(tabHost.getContext()).inflate(
				R.layout.tab_item, null);
		localView.findViewById(R.id.tabImg)
				.setBackgroundResource(img);
		((TextView) localView.findViewById(R.id.tabText)).setText(name);
		TabHost.TabSpec localTabSpec = tabHost.newTabSpec(name)
				.setIndicator(localView).setContent(content);
		tabHost.addTab(localTabSpec);
	}

	// 广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Every matching broadcast flips the menu, so one broadcast opens it and the next one
			// closes it.
			menu.toggle();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 设置头像
		if (!TextUtils.isEmpty(UserTools.getUser(this).getUserIcon())) {
			Log.d("lulu",
					"首页头像" + UserTools.getUser(this).toString());
			Picasso.with(this)
					.load(UserTools.getUser(this).getUserIcon())
					.error(R.drawable.head)
					.into(userPhoto);
			userPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MainActivity.this,
							PhotoBrowerActivity.class);
					intent.putExtra("photoUrl", UserTools.getUser(
							MainActivity.this).getUserIcon());
					startActivity(intent);

				}
			});
		}
	}

	private void updateVersion() {
		// Sends the current versionCode with command "checkVersion" as a GET with a "json"
		// parameter. The reply is judged only by resultNote: exactly "发现新版本" offers to open
		// downloadAdress with ACTION_VIEW, and any other note shows an "already latest" dialog. A
		// network failure shows nothing.
		client = new AsyncHttpClient();
		Verions version = new Verions(getCurrentVersionInfo());
		UpdateVersion request = new UpdateVersion("checkVersion", version);
		Gson gson = new Gson();
		String gsonString = gson.toJson(request);
		RequestParams requestParams = new RequestParams();
		requestParams.put("json", gsonString);
		Log.d("lyl", gsonString);
		client.get(getString(R.string.url), requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Gson gson = new Gson();
						// data is final so that the positive button's listener can read
						// downloadAdress after this callback has returned.
						final VersionResponse data = gson.fromJson(
								new String(responseBody),
								new TypeToken<VersionResponse>() {
								}.getType());
						String resultNote = data.getResultNote();
						if ("发现新版本".equals(resultNote)) {
							// 下载最新的版本程序
							builder = new AlertDialog.Builder(
									MainActivity.this);
							builder.setTitle("更新提示");
							builder.setMessage("发现新版本，要更新吗？");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											Uri content_url = Uri
													.parse(data.getDownloadAdress());
											intent.setData(content_url);
											startActivity(intent);
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
							builder.create().show();
						} else {
							new AlertDialog.Builder(MainActivity.this)
									.setTitle("更新提示").setMessage("当前已是最新版本")
									.show();
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	/**
	 * 用于获取软件的版本号码
	 * 
	 * @return 当前应用的版本号
	 */
	private String getCurrentVersionInfo() {
		// Despite the variable name, this returns versionCode as a string, so versionCode 12 gives
		// "12"; if the package lookup fails, it returns "1".
		String versionName;
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = String.valueOf(packInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "1";
		}
		return versionName;
	}

	/**
	 * These menu handlers take a View so they can serve as onClick callbacks, and each one starts
	 * its screen without finishing this one.
	 */
	public void information(View v) {
		Log.e("Main", "information");

		Intent intent = new Intent(getApplication(), Menu_PersonInfo.class);
		startActivity(intent);
	}

	public void coin(View v) {
		Log.e("Main", "coin");
		Intent intent = new Intent(getApplication(), Menu_Coin.class);
		startActivity(intent);
	}

	public void collect(View v) {
		Intent intent = new Intent(getApplication(), MyCollectActivity.class);
		startActivity(intent);
	}

	public void update(View v) {
		Log.e("Main", "update");
		// This is the only caller of updateVersion, so the update check runs only on request.
		updateVersion();
	}

	public void contact(View v) {
		Intent intent = new Intent(getApplication(), Menu_Contact.class);
		startActivity(intent);
	}


	public void exit(View v) {
		// Putting null for "name" removes the key, so LoginUI.onCreate reads null and shows its
		// form instead of coming straight back here. commit() writes synchronously, before LoginUI
		// starts.
		SharedPreferences pre = getSharedPreferences("test",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		edit.putString("name", null);
		edit.commit();
		startActivity(new Intent(this, LoginUI.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

}
