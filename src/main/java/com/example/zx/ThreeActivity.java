/*
 * Shows a paged, pull-to-refresh list of books from one server endpoint, switched between four
 * categories by buttons and replaced by search results from the keyboard's search action. Every
 * request is a GET whose single "json" parameter holds a Gson-serialized request object, and each
 * response is parsed into Response, whose books go into listbook, the list the adapter displays.
 * RequestData replaces the list, loadMoreData appends to it, and requestSearchBook replaces it
 * with matches. The fields page, nowpage and total are shared: category clicks and refresh set
 * page and reset nowpage, each successful data response sets total, and onLoadMore compares
 * nowpage against it. Tapping a row opens BookDirActivity with a copy of that book.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.ResponseSerash;
import com.example.Bean.SearshBean;
import com.example.Bean.TuijianBooksBean;
import com.example.Bean.UserInfo;
import com.example.Data.Catalog;
import com.example.Data.Response;
import com.example.Utils.ProgressHUD;
import com.example.Utils.UserTools;
import com.example.adapter.OneActivityLVAdapter;
import com.example.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * XListView calls onRefresh and onLoadMore on this activity once it is registered as the listener
 * in onCreate.
 */
public class ThreeActivity extends Activity implements XListView.IXListViewListener{
	private ImageView mydata,notice,collect;
	private Button examButton,abroadButton,verificineButton,otherButton;
	/**
	 * Both mContext and context are set to this activity in onCreate.
	 */
	private Context mContext;
	ProgressHUD mProgressHUD;
	/**
	 * The list handed to demoBaseAdapter at creation; every handler changes it in place and then
	 * calls notifyDataSetChanged.
	 */
	private List<TuijianBooksBean> listbook = new ArrayList<TuijianBooksBean>();
	private OneActivityLVAdapter demoBaseAdapter;
	private Context context;
	
	/**
	 * Page size sent with every category request; search requests send none.
	 */
	private static final String PAGESIZE = "20";
	/**
	 * The current category and page of this instance; a recreated screen starts again on category
	 * "0", page 1, as its first load and its buttons do.
	 */
	int nowpage = 1;
	String page = "0";
	/**
	 * Page count from the last successful category response; it stays 0 until one arrives, so a
	 * load-more before then finds nowpage 2 > 0 and stops.
	 */
	int total;
	private EditText searsh;
	/**
	 * Read once in onCreate; clickmydata passes its user name on.
	 */
	UserInfo ui;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.three);
		mContext = ThreeActivity.this;
		searsh = (EditText)findViewById(R.id.searchdata);
 		context = this;
 		
 		ui = UserTools.getUser(context);
 		demoBaseAdapter = new OneActivityLVAdapter(context,listbook);
		mydata = (ImageView)findViewById(R.id.mydata);
		notice = (ImageView)findViewById(R.id.notice);
		collect = (ImageView)findViewById(R.id.mycollect);
		
		examButton = (Button)findViewById(R.id.exam);
		abroadButton = (Button)findViewById(R.id.abroad);
		verificineButton = (Button)findViewById(R.id.verificine);
		otherButton = (Button)findViewById(R.id.other);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true); //允许上拉加载更多
		mListView.setXListViewListener(this); //刷新与加载更多的监听器
		mListView.setAdapter(demoBaseAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int item, long arg3) {
				Intent intent = new Intent(ThreeActivity.this,BookDirActivity.class);
				Bundle bundle = new Bundle();
				TuijianBooksBean bookbean = new TuijianBooksBean();
				// Positions are shifted down by one before indexing listbook, so position 1 is the
				// first book.
				TuijianBooksBean book = listbook.get(item-1);
				if(book!=null){
					bookbean.setBookId(String.valueOf(book.getBookId()));
					bookbean.setBookName(book.getBookName());
					// The score travels to the next screen in the price field.
					bookbean.setPrice(String.valueOf(book.getScore()));
					bundle.putSerializable("bookbean", bookbean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		searsh.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action starts a query; returning false leaves the event to the
				// default handling as well.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){  
					requestSearchBook(v.getText().toString());
	            }  
	            return false;  
			}
		});
		
		// First load: category "0", page 1, no user name, the same state ClickExam sets.
		RequestData("0", "1", PAGESIZE, "");
	}
	
	/**
	 * Public methods that take a View, like this one and the Click* methods, have the form Android
	 * uses for onClick handlers named in a layout; nothing in this class calls them.
	 */
	public void clickmycollect(View v){
		Intent intent = new Intent(this,MyCollectActivity.class);
		intent.putExtra("flag", "1");
		startActivity(intent);
	}
	public void clickmydata(View v){
		Intent intent = new Intent(this,MathOne.class);
		intent.putExtra("name", ui.getUserName());
		startActivity(intent);
	}
	public void clicknotice(View v){
		Intent intent = new Intent(this,WebView_page.class);
		intent.putExtra("title","资料");
		intent.putExtra("url",getResources().getString(R.string.ziliao_info_url));
		startActivity(intent);
	}
	/**
	 * Each category handler sets page to its code ("0" to "3"), starts again at page 1, marks its
	 * own button with bg_normal and the others with back, reloads, and installs a new row
	 * listener.
	 */
	public void ClickExam(View v){
		page = "0";
		nowpage = 1;
		examButton.setBackgroundResource(R.drawable.bg_normal);
		abroadButton.setBackgroundResource(R.drawable.back);
		verificineButton.setBackgroundResource(R.drawable.back);
		otherButton.setBackgroundResource(R.drawable.back);
		mListView.setAdapter(demoBaseAdapter);
		RequestData(page, nowpage+"", PAGESIZE, "");
		// Unlike the listener from onCreate, this one puts the bean directly into the intent
		// instead of through a Bundle; both use the key "bookbean".
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int item, long arg3) {
				Intent intent = new Intent(ThreeActivity.this,BookDirActivity.class);
				TuijianBooksBean bookbean = new TuijianBooksBean();
				TuijianBooksBean book = listbook.get(item-1);
				if(book!=null){
					bookbean.setBookId(String.valueOf(book.getBookId()));
					bookbean.setBookName(book.getBookName());
					bookbean.setPrice(String.valueOf(book.getScore()));
					intent.putExtra("bookbean", bookbean);
					startActivity(intent);
				}
			}
		});
	}
	public void ClickAbroad(View v){
		page = "1";
		nowpage = 1;
		examButton.setBackgroundResource(R.drawable.back);
		abroadButton.setBackgroundResource(R.drawable.bg_normal);
		verificineButton.setBackgroundResource(R.drawable.back);
		otherButton.setBackgroundResource(R.drawable.back);
		mListView.setAdapter(demoBaseAdapter);
		RequestData(page, nowpage+"", PAGESIZE, "");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int item, long arg3) {
				Intent intent = new Intent(ThreeActivity.this,BookDirActivity.class);
				TuijianBooksBean bookbean = new TuijianBooksBean();
				TuijianBooksBean book = listbook.get(item-1);
				if(book!=null){
					bookbean.setBookId(String.valueOf(book.getBookId()));
					bookbean.setBookName(book.getBookName());
					bookbean.setPrice(String.valueOf(book.getScore()));
					intent.putExtra("bookbean", bookbean);
					startActivity(intent);
				}
			}
		});
	}
	public void ClickVerificine(View v){
		nowpage = 1;
		page = "2";
		examButton.setBackgroundResource(R.drawable.back);
		abroadButton.setBackgroundResource(R.drawable.back);
		verificineButton.setBackgroundResource(R.drawable.bg_normal);
		otherButton.setBackgroundResource(R.drawable.back);
		mListView.setAdapter(demoBaseAdapter);
		RequestData(page, nowpage+"", PAGESIZE, "");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int item, long arg3) {
				Intent intent = new Intent(ThreeActivity.this,BookDirActivity.class);
				TuijianBooksBean bookbean = new TuijianBooksBean();
				TuijianBooksBean book = listbook.get(item-1);
				if(book!=null){
					bookbean.setBookId(String.valueOf(book.getBookId()));
					bookbean.setBookName(book.getBookName());
					bookbean.setPrice(String.valueOf(book.getScore()));
					intent.putExtra("bookbean", bookbean);
					startActivity(intent);
				}
			}
		});
	}
	
	public void ClickOther(View v){
		page = "3";
		nowpage = 1;
		examButton.setBackgroundResource(R.drawable.back);
		abroadButton.setBackgroundResource(R.drawable.back);
		verificineButton.setBackgroundResource(R.drawable.back);
		otherButton.setBackgroundResource(R.drawable.bg_normal);
		mListView.setAdapter(demoBaseAdapter);
		RequestData(page, nowpage+"", PAGESIZE, "");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int item, long arg3) {
				Intent intent = new Intent(ThreeActivity.this,BookDirActivity.class);
				TuijianBooksBean bookbean = new TuijianBooksBean();
				TuijianBooksBean book = listbook.get(item-1);
				if(book!=null){
					bookbean.setBookId(String.valueOf(book.getBookId()));
					bookbean.setBookName(book.getBookName());
					bookbean.setPrice(String.valueOf(book.getScore()));
					intent.putExtra("bookbean", bookbean);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Shared by all three request methods; each call creates a new client and stores it here,
	 * replacing the previous one.
	 */
	static AsyncHttpClient client;
	/**
	 * Replaces the list with one page of a category. The Catalog is wrapped in a request tagged
	 * "dataList", serialized to JSON and sent as the "json" query parameter of a GET to the url
	 * string resource.
	 */
	public void RequestData(String listType, String pageNum, String pageSize, String username){
		client = new AsyncHttpClient();
		Catalog catalog = new Catalog(listType, pageNum, pageSize, username);
		com.example.Data.Request request = new com.example.Data.Request(
				"dataList", catalog);
		Gson gson = new Gson();
		String gsonString = gson.toJson(request);

		RequestParams params = new RequestParams();
		params.put("json", gsonString);
		final Gson mgson = new Gson();

		client.get(getString(R.string.url), params,
				new AsyncHttpResponseHandler() {

					public void onStart() {
						super.onStart();
					}

					public void onFinish() {
						super.onFinish();
					}

					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The list is cleared before the body is parsed, so a message response
						// leaves the screen empty, with only the toast.
						listbook.clear();
						demoBaseAdapter.notifyDataSetChanged();
						Log.d("mikes", "new String(arg2):"+new String(arg2));
						Type listType = new TypeToken<Response>() {}.getType();

						Response data = mgson.fromJson(new String(arg2),
								listType);
						String result = data.getResult();
						String resultNote = data.getResultNote();
						String totalPage = data.getTotalPage();
						// Here "1" carries a message in resultNote, and totalPage may be missing.
						// Any other value is treated as data.
						if ("1".equals(result)) {
							Toast.makeText(getApplication(), resultNote,
									Toast.LENGTH_SHORT).show();
							
						} else {
							// totalPage must be a decimal integer here; for example, "3" lets
							// onLoadMore fetch pages 2 and 3.
							total = Integer.parseInt(totalPage);
							List<TuijianBooksBean> books = data.getRecommendData();
							listbook.addAll(books);
							demoBaseAdapter.notifyDataSetChanged();
						}
					}

					// A failed request changes nothing: the old rows stay and no message is shown.
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});
	}
	/**
	 * Builds the same request as RequestData, but for a later page, and appends the rows instead
	 * of replacing the list.
	 */
	public void loadMoreData(String listType, String pageNum, String pageSize, String username){
		client = new AsyncHttpClient();
		Catalog catalog = new Catalog(listType, pageNum, pageSize, username);
		com.example.Data.Request request = new com.example.Data.Request(
				"dataList", catalog);
		Gson gson = new Gson();
		String gsonString = gson.toJson(request);
		
		
		RequestParams params = new RequestParams();
		params.put("json", gsonString);
		final Gson mgson = new Gson();

		client.get(getString(R.string.url), params,
				new AsyncHttpResponseHandler() {

					public void onStart() {
						super.onStart();
					}

					public void onFinish() {
						super.onFinish();
					}

					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The load-more indicator is stopped on every success, before the body is
						// parsed.
						mListView.stopLoadMore();
						Log.d("mikes", "loadmore:"+new String(arg2));
						Type listType = new TypeToken<Response>() {
						}.getType();

						Response data = mgson.fromJson(new String(arg2),
								listType);
						String result = data.getResult();
						String resultNote = data.getResultNote();
						String totalPage = data.getTotalPage();
						if ("1".equals(result)) {
							Toast.makeText(getApplication(), resultNote,
									Toast.LENGTH_SHORT).show();
						} else {
							total = Integer.parseInt(totalPage);
							List<TuijianBooksBean> books = data.getRecommendData();
							listbook.addAll(books);
							demoBaseAdapter.notifyDataSetChanged();
						}

					}

					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						mListView.stopLoadMore();
						// The page was not loaded: the next load-more asks for it again.
						nowpage--;
					}
				});
	}
	/**
	 * Created with the activity on the main thread, so the delayed refresh runs there and may
	 * touch the views.
	 */
	private Handler mHandler = new Handler(); /// 这个 跟 下拉分页 刷新有关系
		private XListView mListView;
		@Override
		public void onRefresh() {
			 // After a one-second delay the first page is requested again; stopRefresh runs right
			 // after the request starts, not when its response arrives.
			 mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The refresh asks for the first page of the current category again.
					nowpage = 1;
					RequestData(page, nowpage+"",PAGESIZE , "");
					mListView.stopRefresh(); 
					mListView.setRefreshTime("刚刚");	
				}
				
			 }, 1000); 
			
		}

		@Override
		public void onLoadMore() {
			// nowpage is advanced before the check, so it keeps counting up even after the last
			// page has been reached. Only a category click or a refresh resets it to 1.
			nowpage++;
			// With total 3 and nowpage starting at 1, the first two load-mores fetch pages 2 and
			// 3, and the third finds nowpage 4 > 3 and stops.
			if (nowpage > total) {
				mListView.stopLoadMore();
				Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
				return;
			} else{
				loadMoreData(page, nowpage+"", PAGESIZE, "");
			}
		}
		/**
		 * 搜索书籍
		 * @param name 书名
		 */
		public void requestSearchBook(String name){
			// Sends the name, with an empty second field, in a request tagged "searchData2". page
			// and nowpage stay as they were, so a later load-more appends the next page of the
			// current category to the results.
			client = new AsyncHttpClient();
			ResponseSerash search=new ResponseSerash(name, "");
			SearshBean request = new SearshBean("searchData2",
					search);
			Gson gson = new Gson();
			String gsonString = gson.toJson(request);
			RequestParams params = new RequestParams();
			params.put("json", gsonString);
			final Gson mgson = new Gson();

			client.get(getString(R.string.url), params,
					new AsyncHttpResponseHandler() {
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							Log.d("mikes", "search book=" + new String(arg2));
							listbook.clear();
							demoBaseAdapter.notifyDataSetChanged();
							
							Type listType = new TypeToken<Response>() {
							}.getType();

							Response data = mgson.fromJson(new String(arg2), listType);
							String result = data.getResult();
							// Here "0" means success, unlike the data requests, which only single
							// out "1".
							if ("0".equals(result)) {
								ArrayList<TuijianBooksBean> books = (ArrayList<TuijianBooksBean>) data.getRecommendBook();
								
									for (TuijianBooksBean book : books) {
										listbook.add(book);
									}
									demoBaseAdapter.notifyDataSetChanged();
									// An empty match list gets the same toast as a result other
									// than "0".
									if(listbook.size()==0){
										Toast.makeText(getApplication(), "未找到您想要的书籍",
												Toast.LENGTH_SHORT).show();
									}

							} else {
								Toast.makeText(getApplication(), "未找到您想要的书籍",
										Toast.LENGTH_SHORT).show();
							}

						}

						// A failed search leaves the list as it was, with no message.
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
						}
					});
		}
	
}
