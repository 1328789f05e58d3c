/*
 * Shows a grid of reward books loaded from the server and lets the user re-sort it, open one book,
 * scan a code or search. onCreate binds the injected views, the shared bookList with its adapter,
 * and the click handlers. onResume then requests the list each time the screen comes to the front.
 * sendGetRewardBookHttp sends nowPage and orderBy, and its success callback refills bookList in
 * place and notifies the adapter. Picking a popup menu entry sets orderBy from menuOrderby, resets
 * nowPage to 1 and requests again, so the grid is replaced rather than extended.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.GsonBackRewardBook;
import com.example.Bean.RecommendBookBean;
import com.example.Utils.UserTools;
import com.example.adapter.MyBaseAdapter;
import com.example.adapter.RewardBookAdapter;
import com.example.view.CommTieleViewWithPoP;
import com.example.view.OnCommTitleInterFace;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RewardBookActivity extends Activity implements OnCommTitleInterFace{
	@ViewInject(R.id.id_reward_gridview)private GridView rewardGridView;
	@ViewInject(R.id.id_reward_tiaoxingma)private TextView tiaoXingMa;
	@ViewInject(R.id.id_reward_menu)private ImageView rewardMenu;
	@ViewInject(R.id.id_reward_search_et)private TextView search;
	private RewardBookAdapter rewardAdapter;
	/**
	 * The adapter and the item-click handler hold this same list object, so it is changed in place
	 * with clear and addAll. Assigning a new list here would leave the grid showing the old one.
	 */
	private List<RecommendBookBean> bookList=new ArrayList<RecommendBookBean>();
	/**
	 * Page number sent with each request; when it is 1, the success handler clears bookList before
	 * adding, otherwise the results are appended.
	 */
	private int nowPage=1;
	/**
	 * Overwritten from each successful response's total page count.
	 */
	private int totalPage=1;
	/**
	 * Sort code sent as "orderby"; starts as "1" and is replaced by an entry of menuOrderby when a
	 * menu item is picked.
	 */
	private String orderBy="1";
	private String[] menuItems;
	/**
	 * Parallel to menuItems by index: the label at position p selects menuOrderby[p], so this
	 * array must be at least as long as menuItems.
	 */
	private String[] menuOrderby;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_book_list);
		// Must run after setContentView and before any annotated field is read, since it fills
		// those fields from the inflated layout.
		ViewUtils.inject(this);
		CommTieleViewWithPoP actionbar = (CommTieleViewWithPoP) findViewById(R.id.commTitleView_S);
		// Makes the title view call back into the commTitle methods below to set up its buttons
		// and text.
		actionbar.onCommTitleListener(this);
		rewardAdapter = new RewardBookAdapter(this, bookList);
		rewardGridView.setAdapter(rewardAdapter);
		rewardMenu.setOnClickListener(onClickListener);
		menuItems=getResources().getStringArray(R.array.items_reward_order);
		menuOrderby=getResources().getStringArray(R.array.items_reward_orderby);
		// position indexes bookList directly, which matches the grid because the adapter is built
		// over the same list. The bean goes under "bookBean", the key RewardDetailsActivity reads.
		rewardGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RewardBookActivity.this, RewardDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bookBean", bookList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		tiaoXingMa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RewardBookActivity.this,CaptureActivity.class);
				intent.putExtra("flag",11);
				startActivity(intent);
			}
		});
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RewardBookActivity.this,BookSearchActivity.class);
				intent.putExtra("flag",10);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate refreshes the list whenever this screen returns,
		// for example after AddRewardActivity closes.
		sendGetRewardBookHttp();
	}
	
	private void sendGetRewardBookHttp() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The whole command travels as one "json" query parameter, with numbers sent as strings.
		// For user "amy", page 1 and order "1" it is
		// {"cmd":"getRewardList","userName":"amy","nowPage":"1","orderby":"1"}.
		String json="{\"cmd\":\"getRewardList\",\"userName\":\""+UserTools.getUser(this).getUserName()+"\",\"nowPage\":\""+nowPage+"\",\"orderby\":\""+orderBy+"\"}";
		params.put("json", json);
		Log.d("lulu", "悬赏书籍参数"+json);
		httpClient.get(getResources().getString(R.string.url), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d("lulu", "悬赏书籍返回"+new String(responseBody));
				GsonBackRewardBook gsonBackRewardBook = new Gson().fromJson(new String(responseBody), GsonBackRewardBook.class);
				// A result of "0" means success; any other value shows the server's resultNote and
				// leaves the list untouched.
				if ("0".equals(gsonBackRewardBook.getResult())) {
					totalPage=gsonBackRewardBook.getTotalPage();
					if (nowPage==1) {
						bookList.clear();
					}
					// A missing book list counts as an empty page, so addAll is never given null.
					if (gsonBackRewardBook.getBookList()!=null) {
						bookList.addAll(gsonBackRewardBook.getBookList());
					}
					rewardAdapter.notifyDataSetChanged();
					// Checked after merging, so the toast appears only when the whole list is
					// empty, not just this page.
					if (bookList.size()==0) {
						Toast.makeText(RewardBookActivity.this, "暂无没有悬赏书籍", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RewardBookActivity.this, gsonBackRewardBook.getResultNote(), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure only a toast is shown; the grid keeps its previous contents.
				Toast.makeText(RewardBookActivity.this, getResources().getString(R.string.internet_fail), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private OnClickListener onClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches by view id; only the menu icon is handled.
			switch (v.getId()) {
			case R.id.id_reward_menu:
				showPopOrderbyMenu();
				break;
			}
		}
	};
	
	protected void showPopOrderbyMenu() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The popup is half the screen in each direction; a 1080x1920 display gives 540x960.
		final PopupWindow popupWindow = new PopupWindow(width/2, height/2);	
		View view = View.inflate(this, R.layout.pop_reward_order, null);
		popupWindow.setContentView(view);
		// A background drawable lets taps outside the popup and the back key dismiss it on older
		// Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored below the menu icon, shifted 5 px right and 1 px down.
		popupWindow.showAsDropDown(rewardMenu, 5, 1);
		popupWindow.setOutsideTouchable(true);
		// Applies the outside-touch setting that was changed after the popup was already shown.
		popupWindow.update();
		ListView listView=(ListView) view.findViewById(R.id.id_reward_order_listview);
		MenuAdapter menuAdapter=new MenuAdapter(this);
		listView.setAdapter(menuAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				orderBy=menuOrderby[position];
				// Resetting to page 1 makes the response clear the list, so books in the old order
				// are not kept.
				nowPage=1;
				popupWindow.dismiss();
				sendGetRewardBookHttp();
			}
		});
	}
	
	/**
	 * Lists the labels from menuItems; as an inner class it reads the activity's array directly.
	 */
	public class MenuAdapter extends MyBaseAdapter{

		public MenuAdapter(Context context) {
			super(context);
		}
		@Override
		public int getCount() {
			return menuItems.length;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view to reuse.
			if (convertView==null) {
				convertView=View.inflate(RewardBookActivity.this, R.layout.item_reward_orderby_listview, null);
			}
			TextView item=(TextView) convertView.findViewById(R.id.id_reward_item);
			item.setText(menuItems[position]);
			return convertView;
		}
		
	}
	
	@Override
	public void commTitleLeftButton(Button titleLeftButton) {
		// The back button closes this screen.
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
		// The first right button opens WebView_page with the reward help title and a URL taken
		// from resources.
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setBackgroundResource(R.drawable.ic_reward_info);
		titleRightButton.setText("说明");
		titleRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RewardBookActivity.this,WebView_page.class);
				intent.putExtra("title","悬赏说明");
				intent.putExtra("url",getResources().getString(R.string.reward_info_url));
				startActivity(intent);
			}
		});
	}

	@Override
	public void commTitleRightButton2(Button titleRightButton) {
		// The second right button opens AddRewardActivity; on return, onResume reloads the list.
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setBackgroundResource(R.drawable.ic_reward_add);
		titleRightButton.setText("添加");
		titleRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RewardBookActivity.this,AddRewardActivity.class));
			}
		});
	}

	@Override
	public void commTitleTextView(TextView titleTextView) {
		titleTextView.setText("悬赏");
	}
	
}
