/*
 * Builds the information home screen: a banner pager filled from the server's ad list, a grid of
 * categories taken from two parallel resource arrays, and shortcuts to a notice web page and a
 * search screen. Tapping a grid cell passes its position as "flag" to InfoDetailsActivity, and
 * tapping a banner opens that ad's URL in WebView_page. The back key needs two presses within two
 * seconds before the app exits.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.AdImageBean;
import com.example.Bean.GsonBackGetAnswer;
import com.example.Utils.MyAsyncHttpResponseHandler;
import com.example.adapter.AnswerImageAdapter;
import com.example.adapter.MyBaseAdapter;
import com.example.view.ClickableViewPager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class InfoActivity extends Activity{
	
	private ImageView notice;
	private ClickableViewPager viewPager;
	private CirclePageIndicator indicator;
	private GridView gridView;
	private AnswerImageAdapter imageAdapter;
	/**
	 * The same list object is handed to the pager adapter, so the ad request refreshes banners by
	 * refilling it in place rather than replacing it.
	 */
	private List<AdImageBean> adImageList = new ArrayList<AdImageBean>();
	/**
	 * Time of the last back press that showed the warning; starts at 0, so the first press always
	 * warns.
	 */
	private long exitTime;
	private boolean backFinish;
    private LinearLayout search;   //搜索栏
	
    private String[] items;
    private List<Integer> imageList;
    GridViewAdapter gridViewAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		
		notice = (ImageView)findViewById(R.id.id_notice);
		indicator = (CirclePageIndicator)findViewById(R.id.id_info_indicator);
		viewPager = (ClickableViewPager)findViewById(R.id.id_info_viewpager);
		search = (LinearLayout) findViewById(R.id.ll);
		gridView = (GridView)findViewById(R.id.id_gridview);
		items = getResources().getStringArray(R.array.info_items);
		// Icon i belongs to label i, and an index without a resource yields the default 0. The
		// TypedArray is recycled once copied, as its contract requires.
		TypedArray imageArray = getResources().obtainTypedArray(R.array.info_item_icons);
		imageList = new ArrayList<Integer>();
		for(int i=0;i<items.length;i++){
			imageList.add(imageArray.getResourceId(i, 0));
		}
		imageArray.recycle();
		
		imageAdapter = new AnswerImageAdapter(this, adImageList);
		viewPager.setPagerItemClickListener(pagerItemClickListener);
		viewPager.setAdapter(imageAdapter);
		indicator.setViewPager(viewPager);
		
		gridViewAdapter = new GridViewAdapter(this);
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(InfoActivity.this, InfoDetailsActivity.class);
				// The grid position doubles as the category index the details screen uses for its
				// title and list type.
				intent.putExtra("flag", position);
				startActivity(intent);
			}
		});
		
		notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoActivity.this, WebView_page.class);
	        	intent.putExtra("title","资料");
	        	intent.putExtra("url", getResources().getString(R.string.ziliao_info_url));
	        	startActivity(intent);
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoActivity.this, BookSearchActivity.class);
	        	intent.putExtra("flag", 2);
	        	startActivity(intent);
			}
		});
		
		sendGetAdImageHttp();
	}
	
	private ClickableViewPager.OnPagerItemClickListener pagerItemClickListener = new ClickableViewPager.OnPagerItemClickListener() {
		
		@Override
		public void onItemClick(int position) {
			Intent intent = new Intent(InfoActivity.this, WebView_page.class);
        	// Position indexes adImageList, the list the pager adapter was built from.
        	intent.putExtra("url",adImageList.get(position).getAdUrl());
        	intent.putExtra("title", "");
        	startActivity(intent);
			
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if(!backFinish){
				// Example: a warning at 10000 ms sets exitTime. A press at 11500 (1500 ms later)
				// finishes and ends the process, while one at 12500 (2500 ms later) only shows the
				// warning again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(this, "亲，再按一次就真的要离开我了",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
			}else{
				finish();
			}
			// Only the back key's down event is consumed; every other key returns false.
			handled = true;
		}
		return handled;
	}
	
	public class GridViewAdapter extends MyBaseAdapter{

		public GridViewAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// One cell per label; imageList was built with the same length in onCreate.
			return items.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when given one and inflates only when convertView is null.
			// Text and icon are set every time, so a reused cell shows its new entry.
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_info_gridview, null);
			}
			
			TextView tv = (TextView)convertView.findViewById(R.id.id_info_tv);
			ImageView iv = (ImageView)convertView.findViewById(R.id.id_info_iv);
			
			tv.setText(items[position]);
			iv.setImageResource(imageList.get(position));
			
			return convertView;
		}
	}
	
	  /**
     * 发送网络请求，获取广告图片
     */
    private void sendGetAdImageHttp() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        String json = "{\"cmd\":\"getDataAdList\"}";
        requestParams.put("json",json);
        httpClient.get(getResources().getString(R.string.url), requestParams, new MyAsyncHttpResponseHandler(InfoActivity.this){
            @Override
            public void success(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("lulu",new String(responseBody));
                Gson gson = new Gson();
                GsonBackGetAnswer gsonBackImages = gson.fromJson(new String(responseBody),GsonBackGetAnswer.class);

                if("0".equals(gsonBackImages.getResult())){
                    // A null or empty ad list keeps whatever banners are already shown.
                    if(gsonBackImages.getAdTopImages()==null || gsonBackImages.getAdTopImages().size()<=0){
                        return;
                    }

                    // Cleared and refilled in place, then the adapter is notified so the pager
                    // redraws.
                    adImageList.clear();
                    adImageList.addAll(gsonBackImages.getAdTopImages());
                    imageAdapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(InfoActivity.this, gsonBackImages.getResultNote(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
