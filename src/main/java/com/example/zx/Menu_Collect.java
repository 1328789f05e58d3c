/*
 * Lists the logged-in user's favourites in a single ListView, as either a book tab or a post tab.
 * onCreate picks the starting tab from the "flag" extra, while ClickQuery and ClickData switch
 * tabs. Each tab setup restyles the two buttons, installs a row-click listener that opens
 * BookDirActivity or TieziActivity, and calls RequestData. RequestData empties both lists and
 * sends a "myFavourite" query carrying the user name. A successful reply fills listbook or listtz
 * and sends myHandler a message that binds a fresh adapter over that list. The client field marks
 * the newest request, so replies to superseded requests are ignored.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.Bean.Favourite;
import com.example.Bean.FavouriteUsername;
import com.example.Bean.GsonBackBookCollect;
import com.example.Bean.TieziBean;
import com.example.Bean.TuijianBooksBean;
import com.example.Bean.UserInfo;
import com.example.Utils.ProgressHUD;
import com.example.Utils.UserTools;
import com.example.adapter.OneActivityLVAdapter;
import com.example.adapter.TieziAdapter1;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Menu_Collect extends Activity {
	ImageView collect;// 返回键
	ListView listview;// 绑定的listview
	/**
	 * Any non-null value selects the book tab (RequestData(0)), and a missing extra selects the
	 * post tab.
	 */
	String flag;// 判断标志 
	private Context context;// 记录上下文环境
	private OneActivityLVAdapter demoBaseAdapter;// 数据适配器
	private TieziAdapter1 tzdemoBaseAdapter;// 帖子适配器
	/**
	 * b1 is the post tab: it is highlighted yellow-on-white whenever posts are shown, while b2 is
	 * highlighted for books.
	 */
	private Button b1;// 收藏按钮
	private Button b2;// 收藏按钮
	ProgressHUD mProgressHUD;// 缓冲框
	/**
	 * Replaced on every RequestData call, so it always refers to the newest request and serves as
	 * the staleness check in onSuccess.
	 */
	AsyncHttpClient client;// 异步加载方法
	UserInfo ui;// 记录登录用户信息
	/**
	 * Backing list for OneActivityLVAdapter, kept as one instance that is cleared and refilled
	 * rather than replaced.
	 */
	private List<TuijianBooksBean> listbook = new ArrayList<TuijianBooksBean>();
	/**
	 * Backing list for TieziAdapter1, refilled in place the same way as listbook.
	 */
	private List<TieziBean> listtz = new ArrayList<TieziBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu__collect);
		context = this;
		ui = UserTools.getUser(context);
		collect=(ImageView) findViewById(R.id.commTitleLeftButton1);
		b1=(Button) findViewById(R.id.b1);
		b2=(Button) findViewById(R.id.b2);
		listview = (ListView) findViewById(R.id.listView_colletion);
		// 区分跳过来的是数据收藏还是帖子收藏
		flag = getIntent().getStringExtra("flag");
		// 刷新listview数据，判断是帖子还是图书
		RequestData((flag != null) ? 0 : 1);
		// 帖子收藏和图书收藏的点击事件
		if (flag != null) {

			b1.setTextColor(getResources().getColor(R.color.whrite));
			b1.setBackgroundResource(R.drawable.bg_normal);
			b2.setTextColor(getResources().getColor(R.color.yellow));
			b2.setBackgroundResource(R.drawable.white);

			// 判断，如果是数据收藏，点击跳转到数据解析界面
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(Menu_Collect.this, BookDirActivity.class);
					TuijianBooksBean bookbean = new TuijianBooksBean();
					// The position is looked up in listbook, the same list instance handed to
					// OneActivityLVAdapter, so rows and positions line up only while that adapter is
					// bound.
					TuijianBooksBean book = listbook.get(position);
					Log.d("lyl", "book:" + book.toString());
					if (book != null) {
						bookbean.setBookId(String.valueOf(book.getBookId()));
						bookbean.setBookName(book.getBookName());
						// The book's score is carried to BookDirActivity in the price field, as a
						// string.
						bookbean.setPrice(String.valueOf(book.getScore()));
						intent.putExtra("bookbean", bookbean);
						startActivity(intent);
					}
				}
			});
		}
		// 否则跳转到帖子子界面
		else {
			b1.setTextColor(getResources().getColor(R.color.yellow));
			b1.setBackgroundResource(R.drawable.white);
			b2.setTextColor(getResources().getColor(R.color.whrite));
			b2.setBackgroundResource(R.drawable.bg_normal);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
					Intent intent = new Intent(Menu_Collect.this, TieziActivity.class);
					// Row positions index listtz; because RequestData has just emptied listbook,
					// the previous book rows are already gone and cannot be clicked here.
					TieziBean ftz = listtz.get(item);
					String id2 = String.valueOf(ftz.getId());
					String state = String.valueOf(ftz.getState());
					if (id2 != null && state != null) {
						intent.putExtra("tieziId", id2);
						// The key is spelled "stateTyte"; the receiving activity must read that
						// same key.
						intent.putExtra("stateTyte", state);
						startActivity(intent);
					}
				}
			});
		}

		// 返回回菜单界面
		collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 帖子收藏按钮
	public void ClickQuery(View v) {
		b1.setTextColor(getResources().getColor(R.color.yellow));
		b1.setBackgroundResource(R.drawable.white);
		b2.setTextColor(getResources().getColor(R.color.whrite));
		b2.setBackgroundResource(R.drawable.bg_normal);
		// The listener is switched before the request goes out, so the list is already empty when
		// posts are being loaded and no stale book row can reach this handler.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
				Intent intent = new Intent(Menu_Collect.this, TieziActivity.class);
				TieziBean ftz = listtz.get(item);
				String id2 = String.valueOf(ftz.getId());
				String state = String.valueOf(ftz.getState());
				if (id2 != null && state != null) {
					intent.putExtra("tieziId", id2);
					intent.putExtra("stateTyte", state);
					startActivity(intent);
				}
			}

		});
		RequestData(1);
	}

	// 数据收藏按钮
	public void ClickData(View v) {
		b1.setTextColor(getResources().getColor(R.color.whrite));
		b1.setBackgroundResource(R.drawable.bg_normal);
		b2.setTextColor(getResources().getColor(R.color.yellow));
		b2.setBackgroundResource(R.drawable.white);

		// Mirrors the book listener in onCreate, including carrying the score in the price field.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Menu_Collect.this, BookDirActivity.class);
				TuijianBooksBean bookbean = new TuijianBooksBean();
				TuijianBooksBean book = listbook.get(position);
				Log.d("lyl", "book:" + book.toString());
				if (book != null) {
					bookbean.setBookId(String.valueOf(book.getBookId()));
					bookbean.setBookName(book.getBookName());
					bookbean.setPrice(String.valueOf(book.getScore()));
					intent.putExtra("bookbean", bookbean);
					startActivity(intent);
				}
			}
		});
		RequestData(0);
	}

	// 从服务器获取数据,判断是帖子还是数据，0 表示获取数据，非0表示获取帖子
	public void RequestData(final int flag) {
		// Both lists are emptied whatever tab is chosen, so only one kind of favourite is held at
		// a time. Notifying the adapters makes the old rows disappear before the response arrives.
		listbook.clear();
		listtz.clear();
		if (demoBaseAdapter != null) demoBaseAdapter.notifyDataSetChanged();
		if (tzdemoBaseAdapter != null) tzdemoBaseAdapter.notifyDataSetChanged();
		listview.invalidateViews();
		listview.requestLayout();
		// Each call makes a new client, so a reply captured against an older client compares
		// unequal to the field and is discarded.
		client = new AsyncHttpClient();
		final AsyncHttpClient own = client;
		// The request is built as Favourite("myFavourite", FavouriteUsername(userName)) and
		// serialised by Gson into a single JSON string.
		FavouriteUsername favouriteUsername = new FavouriteUsername(ui.getUserName());
		Favourite request = new Favourite("myFavourite", favouriteUsername);
		Gson gson = new Gson();
		String gsonString = gson.toJson(request);
		RequestParams requestParams = new RequestParams();
		// 将json数据放到requestParams中以json形式提交
		requestParams.put("json", gsonString);
		// The JSON goes out as a query parameter of a GET request to the URL held in the string
		// resource R.string.url.
		client.get(getString(R.string.url), requestParams, new AsyncHttpResponseHandler() {

			// 开始请求时调用此方法
			@Override
			public void onStart() {
				super.onStart();
			}

			// 请求正常完成后调用的方法 statusCode http状态码 请求成功时 200
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The reply of a tab left before it arrived is dropped: a later request replaced it.
				if (client != own) return;
				// 将json数据转换成物品列表
				GsonBackBookCollect data = new Gson().fromJson(
						new String(responseBody), new TypeToken<GsonBackBookCollect>() {
						}.getType());
				// One response type is parsed for both tabs, and only the part matching the
				// requested kind is read: getRecommendData for books, getTzList for posts.
				if(flag==0){
					if (data != null && data.getRecommendData() != null) {
						//将服务器数据转换成bookInfo对象
						List<TuijianBooksBean> recommendData = data.getRecommendData();
						for (TuijianBooksBean book : recommendData){
							listbook.add(book);
						}
						// what 0 routes to the handler branch that binds OneActivityLVAdapter; for
						// example, three books give an adapter count of 3.
						myHandler.obtainMessage(0).sendToTarget();
					} else {
						// When the response has no list, nothing is rebound and the cleared list
						// stays empty.
						Toast.makeText(Menu_Collect.this, "亲！您还没有收藏哦！", Toast.LENGTH_SHORT).show();
					}
				}else{
					if (data != null && data.getTzList() != null) {
						List<TieziBean> tzList = data.getTzList();
						for(TieziBean tz : tzList){
							listtz.add(tz);
						}
						// what 1 routes to the handler branch that binds TieziAdapter1 over
						// listtz.
						myHandler.obtainMessage(1).sendToTarget();
					}else {
						Toast.makeText(Menu_Collect.this, "亲！您还没有收藏哦！", Toast.LENGTH_SHORT).show();
					}					
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			// 请求的loadurl错误或者网络错误时调用
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// On failure both lists stay empty from the earlier clear, so the view shows no
				// rows.
				Toast.makeText(Menu_Collect.this.getApplication(), "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Binds adapters on the thread that created the activity; a what value other than 0 or 1 is
	 * ignored.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 0:
				// 为ListView绑定适配器
				demoBaseAdapter = new OneActivityLVAdapter(context, listbook);
				Log.d("mikes","demoBaseAdapter="+demoBaseAdapter.getCount());
				listview.setAdapter(demoBaseAdapter);
				break;
			case 1:
				// 为ListView绑定适配器
				tzdemoBaseAdapter = new TieziAdapter1(listtz, context);
				Log.d("mikes","tzdemoBaseAdapter="+tzdemoBaseAdapter.getCount());
				listview.setAdapter(tzdemoBaseAdapter);
				break;
			}
		};
	};
}
