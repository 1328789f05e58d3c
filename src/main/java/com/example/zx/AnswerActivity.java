/*
 * Shows a home screen whose scrolling list has a header with an ad image pager, a one-row grid of
 * ad books and a grid of the user's favourites, followed by a paged list of recommended books. A
 * response cached in SharedPreferences is drawn first, then the server is asked for the current
 * page. A page-1 response replaces the cache, the ad content and the list, while later pages are
 * appended. Favourites are fetched once after the first page-1 reply or failure, and again on
 * every resume after that. A long press on a favourite reveals delete icons, tapping one sends a
 * removal request, and back hides the icons.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.AdImageBean;
import com.example.Bean.GsonBackBookCollect;
import com.example.Bean.GsonBackGetAnswer;
import com.example.Bean.RecommendBookBean;
import com.example.Bean.UserInfo;
import com.example.Utils.CircleImageView;
import com.example.Utils.CustomProgressDialog;
import com.example.Utils.NoScrollGridView;
import com.example.Utils.ProgressHUD;
import com.example.Utils.UserTools;
import com.example.adapter.AnswerBookAdapter;
import com.example.adapter.AnswerImageAdapter;
import com.example.adapter.AnswerRecommendAdapter;
import com.example.adapter.GridViewAdapter;
import com.example.adapter.OneActivityLVAdapter;
import com.example.view.ClickableViewPager;
import com.example.view.XListView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerActivity extends Activity implements  GridViewAdapter.Callback, XListView.IXListViewListener{

	private CircleImageView userPhoto;
	/**
	 * Static, so every instance shares these values; onCreate sets them from the stored user, and
	 * sendHttp and shoucangHttp read username when building requests.
	 */
	public static String username;
	public static int myscore;
	private static String usericon;
	
	private ImageView iv_search;
	private TextView tv_barCode;
	private ClickableViewPager viewPager;
	private CirclePageIndicator indicator;
	GridView gridView;
	View criclehead;
	private OneActivityLVAdapter mLvAdapter;

	
	ArrayList<HashMap<String,Object>> listItem;	
	TextView sousuoEdit;
	XListView lv;
	
	LayoutInflater inflater;
	public static boolean flag = false;
	GridViewAdapter mGvAdapter;
	ProgressHUD mProgressHUD;
	private long exitTime;
	private Context mContext;
	private ArrayList<String> buttonstr1 = new ArrayList<String>();
	private ArrayList<String> books1 = new ArrayList<String>();
	ArrayList<RecommendBookBean> bookslist = new ArrayList<RecommendBookBean>();
	private NoScrollGridView collectGridView;
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Delete icons revealed by long presses, kept so onBackPressed can hide each of them again.
	 */
	private List<View> mGridImage = new ArrayList<View>();
	/**
	 * True while delete icons are showing; while it is set, back hides the icons instead of
	 * leaving the screen.
	 */
	private boolean delIsVisible = false;
	List<RecommendBookBean> books = new ArrayList<RecommendBookBean>();
	ArrayList<String> booknames = new ArrayList<String>();
	ArrayList<String> bookids = new ArrayList<String>();
	ArrayList<String> bookprices = new ArrayList<String>();
	/**
	 * Stays false until the first page-1 reply or failure has started a favourites fetch; after
	 * that, onResume refetches favourites each time.
	 */
	private boolean isLoad = false;
	
	//获取数据
	String url;
	
	View headView;
	
	private View footerView;
	
	View footview;
	
	private CustomProgressDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anwser);
		mContext = this;
		UserInfo userinfo = UserTools.getUser(AnswerActivity.this);
		username=userinfo.getUserName();
		myscore = userinfo.getScore();
		usericon=userinfo.getUserIcon();
		userPhoto = (CircleImageView) findViewById(R.id.cover_user_photo);
		
		url = getString(R.string.url);
		
		lv = (XListView)findViewById(R.id.id_anwser_listView);
		headView = getLayoutInflater().inflate(R.layout.header_answer_listview, null);
		// The header is added before setAdapter, as older ListView versions require, and it shifts
		// item positions, which ItemListener corrects for.
		lv.addHeaderView(headView);
		
		//获取UI
		viewPager = (ClickableViewPager) headView.findViewById(R.id.id_answer_viewpager);
		indicator = (CirclePageIndicator) headView.findViewById(R.id.id_answer_indicator);
		tv_barCode = (TextView) headView.findViewById(R.id.id_answer_tiaoxingma);
		iv_search = (ImageView) headView.findViewById(R.id.id_answer_search_iv);
		sousuoEdit = (TextView) headView.findViewById(R.id.id_answer_search_et);
		sousuoEdit.setOnClickListener(new SousuoListener());
		iv_search.setOnClickListener(new SousuoListener());
		gridView = (GridView) headView.findViewById(R.id.id_answer_grid);				//推荐图书
		collectGridView = (NoScrollGridView) headView.findViewById(R.id.id_collect_gridview);	//我的收藏
		
		//设置viewPager
		viewPager.setPagerItemClickListener(pagerItemClickListener);
		// The pager and list adapters must exist before parseCache runs, because it calls
		// notifyDataSetChanged on both.
		pagerAdapter = new AnswerImageAdapter(this, imageList);
		viewPager.setAdapter(pagerAdapter);
		indicator.setViewPager(viewPager);
		
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		bookAdapter = new AnswerBookAdapter(this, recommendBookList);
		lv.setAdapter(bookAdapter);
		
		dialog = new CustomProgressDialog(AnswerActivity.this, "正在加载中",R.anim.frame);
		dialog.show();
		// Cached content is drawn first, so the screen has data while the progress dialog waits
		// for the network reply.
		parseCache();
		sendHttp();
		
		collectGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reveals the delete icon in the pressed favourite cell and records it. Tapping
				// that icon reaches imageCallback through GridViewAdapter.Callback.
				View image = view.findViewById(R.id.cuoimageV);
				image.setVisibility(View.VISIBLE);
				if (!delIsVisible) {
					delIsVisible = true;
				}
				mGridImage.add(image);
				mGvAdapter.notifyDataSetChanged();
				return true;
			}

		});
		
		
		
		
		tv_barCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AnswerActivity.this,CaptureActivity.class);
				intent.putExtra("flag", 1);
				startActivity(intent);
			}
		});
		
		//grid的点击事件--我的收藏
		collectGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent=new Intent(AnswerActivity.this,BookDetailsActivity.class);
				// Grid positions match indexes in books, because the grid's adapter is built on
				// that list.
				intent.putExtra("bookId", books.get(position).getBookID());
				startActivity(intent);
			
			}
		});
		
		//grid的点击事件--推荐图书
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(AnswerActivity.this,BookDetailsActivity.class);
				intent.putExtra("bookId", adBookList.get(position).getBookID());
				startActivity(intent);
			}
		});
		
		lv.setOnItemClickListener(new ItemListener());
		
		
		//打开侧滑菜单
		userPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only sends a broadcast with this action; whatever receives it handles the menu.
				Intent intent = new Intent("com.open.menu");
				sendBroadcast(intent);
			}

		});
		
	

	}
	
	/**
	 * 解析json，设置广告和推荐图书
	 */
	private void parseCache() {
		//读取缓存
		SharedPreferences sp = getSharedPreferences("cache", Context.MODE_PRIVATE);
		// An empty string means nothing is cached, and then nothing is changed. Image ads are
		// replaced only when the cache holds some, while ad books and recommendations are always
		// cleared and refilled.
		String json = sp.getString("answer", "");

		if(!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			GsonBackGetAnswer mRecommBook = gson.fromJson(json, GsonBackGetAnswer.class);
			Log.d("lulu","首页缓存"+mRecommBook.toString());
			totalPage = mRecommBook.getTotalPage();
			adBookList.clear();
			recommendBookList.clear();
			if(mRecommBook.getAdTopImages() != null){
				imageList.clear();
				imageList.addAll(mRecommBook.getAdTopImages());
				pagerAdapter.notifyDataSetChanged();
			}
			if(mRecommBook.getAdBookList() != null){
				adBookList.addAll(mRecommBook.getAdBookList());
			}
			setGridView();
			if(mRecommBook.getRecommendBook() != null){
				recommendBookList.addAll(mRecommBook.getRecommendBook());
			}
			bookAdapter.notifyDataSetChanged();
		}
	}
	
	private void setGridView(){
		int size = adBookList.size();
        // Sizes in dp, scaled by density. For example, 5 books at density 2 give a grid width of 5
        // × 104 × 2 = 1040 px and columns of 200 px, so all items sit in one row with 4 dp each
        // left for spacing.
        int length = 100;
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);//获取分辨率
        float density = dm.density;
        
        int gridviewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridView.setColumnWidth(itemWidth); // 设置列表项宽
        gridView.setHorizontalSpacing(5); // 设置列表项水平间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size); // 设置列数量=列表集合数
		// A new adapter is built on every call, so both the cache path and a page-1 reply rebind
		// the grid.
		recommendAdapter = new AnswerRecommendAdapter(this, adBookList);
		gridView.setAdapter(recommendAdapter);
	}
	
	
	/**
	 * 发送请求获取数据"答疑列表"
	 */
	public void sendHttp(){
		// The request names the user, the reward flag ("YES" only when page 1 is requested) and
		// the 1-based page number. Its handler merges the result into the lists.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String json = "{\"cmd\":\"getAnswer\",\"params\":{\"username\":\""+username+"\",\"isReward\":\""+isReword+"\",\"nowPage\":\""+nowPage+"\"}}";
		params.put("json", json);
		Log.d("lulu", json);
		client.get(getString(R.string.url), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(dialog != null){
					dialog.dismiss();
				}
				lv.stopLoadMore();
				lv.stopRefresh();
				
				String json = new String(responseBody);
				Log.d("lulu", json);
				
				Gson gson = new Gson();
				GsonBackGetAnswer mRecommBook = gson.fromJson(json, GsonBackGetAnswer.class);
				Log.d("lulu",mRecommBook.toString());
				// "0" means success. Any other result shows the server's note and leaves the lists
				// unchanged.
				if("0".equals(mRecommBook.getResult())){
					// Only page 1 refreshes the cache, totalPage and the ad content, and clears
					// recommendBookList. Because of that clear, the add below replaces the list
					// for page 1 but appends for later pages.
					if(nowPage==1){
						if(!isLoad){
							shoucangHttp();
							isLoad=true;
						}
						SharedPreferences sp = getSharedPreferences("cache", Context.MODE_PRIVATE);
						sp.edit().putString("answer", json).apply();
						//保存总页数
						totalPage = mRecommBook.getTotalPage();
						
						adBookList.clear();
						recommendBookList.clear();
						if(mRecommBook.getAdTopImages() != null){
							imageList.clear();
							imageList.addAll(mRecommBook.getAdTopImages());
							pagerAdapter.notifyDataSetChanged();
						}
						if(mRecommBook.getAdBookList() != null){
							adBookList.addAll(mRecommBook.getAdBookList());
						}
						setGridView();
					}
					if(mRecommBook.getRecommendBook() != null){
						recommendBookList.addAll(mRecommBook.getRecommendBook());
					}
					
					
					
					bookAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(AnswerActivity.this, mRecommBook.getResultNote(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(dialog != null){
    				dialog.dismiss();
    			}
            }
            
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(dialog != null){
					dialog.dismiss();
				}
				// Favourites are also fetched when the first page fails, so the favourites grid
				// does not depend on the list request.
				if(nowPage==1&!isLoad){
					shoucangHttp();
					isLoad=true;
				}
				// A later page that did not arrive is asked for again by the next load-more.
				if(nowPage>1){
					nowPage--;
				}
				lv.stopLoadMore();
				lv.stopRefresh();
				Toast.makeText(AnswerActivity.this, AnswerActivity.this.getResources().getString(R.string.internet_fail), Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	public void goReward(View view) {
		Intent intent = new Intent(this, RewardBookActivity.class);
		startActivity(intent);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		// The back press is consumed here only to hide the recorded icons; the next back press
		// goes to the default handling.
		if (delIsVisible) {
			delIsVisible = false;
			for (View view : mGridImage) {
				view.setVisibility(View.GONE);
			}
			mGvAdapter.notifyDataSetChanged();
			return;
		}
		
		super.onBackPressed();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume so a changed avatar shows. An empty or null icon leaves the
		// current image in place.
		usericon=UserTools.getUser(AnswerActivity.this).getUserIcon();
		if(usericon!=null && usericon.length()>0)
		{
			Picasso.with(this)
			.load(usericon)
			.into(userPhoto);
		}
		// Skipped on the first resume, which comes before any reply; the page-1 handler starts the
		// first fetch instead.
		if(isLoad){
			shoucangHttp();
		}
	}
	public void goMessage(View view) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MessageInfoActivity.class);
		startActivity(intent);
		
	}
	//取消收藏
	public void favouriteHttp(String type,String stateType,String username,String ID,final int position)  throws UnsupportedEncodingException{
		// Removes one favourite on the server. On result "0" the item at the captured position is
		// dropped from books and the grid is redrawn; other results show a busy message, and
		// unparsable JSON is only logged.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String json = "{\"cmd\":\"favourite\",\"params\":{\"type\":\""+type+"\",\"stateType\":\""+stateType
				+"\",\"username\":\""+username+"\",\"ID\":\""+ID+"\"}}";
		params.put("json", json);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json);
					if(String.valueOf(jsonObject.get("result")).equals("0")){
						books.remove(position);
						mGvAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(getApplicationContext(), "对不起 ，系统繁忙！", 1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_fail), Toast.LENGTH_SHORT).show();
			}
		});
	}
//我的收藏
	
	public void shoucangHttp(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String json = "{\"cmd\":\"myFavourite\",\"params\":{\"username\":\"10000000000\"}}";
		// The digits in the template are replaced by the current username before sending.
		json = json.replace("10000000000", username);
		params.put("json", json);
		client.get(getString(R.string.url), params, new AsyncHttpResponseHandler() {

			@Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(getApplicationContext(), "对不起，加载失败！", 1000).show();
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// A favourites reply also ends any refresh or load-more animation on the list.
				lv.stopLoadMore();
				lv.stopRefresh();
				String json = new String(arg2);
				Log.d("lulu","收藏"+json);
				try {
				Gson gson = new Gson();
				GsonBackBookCollect favBookResult = gson.fromJson(json, GsonBackBookCollect.class);
				// "1" is a failure and shows the server's note. Any other result replaces books
				// and builds a new GridViewAdapter with this activity as its callback. A parse
				// error or a missing field is caught and only logged.
				if(favBookResult.getResult().equals("1")){
					Toast.makeText(AnswerActivity.this, favBookResult.getResultNote(),Toast.LENGTH_LONG).show();
					}else {
						books.clear();
						books.addAll(favBookResult.getAnswerData());
						mGvAdapter = new GridViewAdapter(AnswerActivity.this,books, AnswerActivity.this);
						collectGridView.setAdapter(mGvAdapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
					
			}
		});
	}
	//获取版本号
	private String getCurrentVersionInfo() {
		PackageManager pm = getPackageManager();
		PackageInfo packInfo;	
		String versionName = "1";
		try {
			packInfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = String.valueOf(packInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "1";
		}

		return versionName;
	}
	/**
	 * Never assigned here, so it stays false and the double-press exit rule below applies.
	 */
	private boolean backFinish;
	
	/**
	 * 监听后退键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back-key press is consumed (true is returned), so the system's default back
		// handling never runs from here. For example, with exitTime 0 a press at 10000 ms shows
		// the warning and stores 10000; a second press at 11500 ms is 1500 ms later, under the
		// 2000 ms limit, so the activity finishes and the process exits.
		boolean retVal = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (delIsVisible) {
				// The back key stops here and never reaches onBackPressed, so this hands it over
				// while the delete icons show: they are hidden first.
				onBackPressed();
			} else if (!backFinish) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(AnswerActivity.this, "亲，再按一次就真的要离开我了",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
			} else {
				finish();
			}
			retVal = true;
		}

		return retVal;

	}
	/**
	 * Called with the position of the tapped delete icon. It sends a removal for that book with
	 * type "2" and stateType "1".
	 */
	@Override
	public void imageCallback(int position) {
		String BookId = books.get(position).getBookID();			
		try {
			favouriteHttp("2", "1", username, BookId,position);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
	}
	//一点击跳到推荐试读
	private class ItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			
			// Positions 0 and 1 are not books, so position 2 maps to recommendBookList index 0.
			if(position>1)
			{
				Intent intent=new Intent(AnswerActivity.this,BookDetailsActivity.class);
				intent.putExtra("bookId", recommendBookList.get(position-2).getBookID());
				startActivity(intent);
			}
			
		}

		
	}
	
	/**
	 * Opens the ad's URL in WebView_page with an empty title; the page index matches imageList.
	 */
	private ClickableViewPager.OnPagerItemClickListener pagerItemClickListener = new ClickableViewPager.OnPagerItemClickListener() {
		@Override
		public void onItemClick(int position) {
			//打开广告链接
			Intent intent = new Intent(AnswerActivity.this,WebView_page.class);
			intent.putExtra("url", imageList.get(position).getAdUrl());
			intent.putExtra("title", "");
			startActivity(intent);
		}
	};
	
	/**
	 * Both the search text and the search icon open the search screen with flag 0.
	 */
	private class SousuoListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AnswerActivity.this,BookSearchActivity.class);
			intent.putExtra("flag", 0);
			startActivity(intent);
		}
	}
//上啦加载刷新代码
	/**
	 * viewPager及指示器
	 */
	private AnswerImageAdapter pagerAdapter;
	/**
	 * 广告
	 */
	private List<RecommendBookBean> adBookList = new ArrayList<RecommendBookBean>();
	/**
	 * 推荐列表
	 */
	private List<RecommendBookBean> recommendBookList = new ArrayList<RecommendBookBean>();
	/**
	 * 广告图片
	 */
	private List<AdImageBean> imageList = new ArrayList<AdImageBean>();
	/**
	 * 推荐列表的adapter
	 */
    private AnswerBookAdapter bookAdapter;
    
    /**
     * Replaced on each setGridView call.
     */
    private AnswerRecommendAdapter recommendAdapter;
    
    int bookscount ;
    
	/**
	 * 1-based. onLoadMore raises it, onRefresh resets it to 1, and a failed later page lowers it
	 * again.
	 */
	private int nowPage = 1;
	
	/**
	 * Comes from the last page-1 reply or the cache; it stays 1 until then, so load-more stops at
	 * once.
	 */
	private int totalPage = 1;
	
	private String isReword = "YES";
	
	/**
	 * Starts again from page 1, which clears the lists and fetches the ads again when the reply
	 * arrives.
	 */
	@Override
	public void onRefresh() {
		nowPage = 1;
		isReword = "YES";
		sendHttp();
	}

	@Override
	public void onLoadMore() {
		// For example, with totalPage 3 and nowPage 3 no request is sent; the toast shows and the
		// footer stops loading.
		if (nowPage >= totalPage){
			Toast.makeText(this, "当前已经是最后一页了", Toast.LENGTH_SHORT).show();
			lv.stopLoadMore();
			lv.stopRefresh();
		}else {
			nowPage++;
			isReword = "";
			sendHttp();
		}
	}
	
	/**
	 * 推荐列表的item监听
	 *
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(AnswerActivity.this, BookDirActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("main", true);
			bundle.putSerializable("bookbean", recommendBookList.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}
	
}
