/*
 * Shows one category's paged list of books, chosen by the "flag" extra, which indexes the
 * info_items array for the title and is sent as the list type. The first request loads page 1.
 * Pull-to-refresh starts again at page 1, and loading more asks for the next page while nowPage is
 * below totalPage. Replies for page 1 replace bookList and set totalPage, later pages append, and
 * tapping a row opens BookDetailsActivity for that book.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.GsonBackGetInfo;
import com.example.Bean.RecommendBookBean;
import com.example.Utils.MyAsyncHttpResponseHandler;
import com.example.adapter.AnswerBookAdapter;
import com.example.view.XListView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class InfoDetailsActivity extends Activity{

	private ImageView back;
	private XListView listView;
	/**
	 * totalPage starts at 1, so load-more fetches nothing until a page-1 reply reports the real
	 * count.
	 */
	private int flag,totalPage=1,nowPage=1;
	private AnswerBookAdapter bookAdapter;
	private TextView title;
	private String[] items;
	
	private List<RecommendBookBean> bookList = new ArrayList<RecommendBookBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_details);
		
		flag = getIntent().getIntExtra("flag", 0);
		back = (ImageView)findViewById(R.id.id_title_back);
		title = (TextView)findViewById(R.id.id_custom_title);
		listView = (XListView)findViewById(R.id.id_listview);
		items = getResources().getStringArray(R.array.info_items);
		
		// flag must be a valid index into info_items, as the grid position passed in is.
		title.setText(items[flag]);
		
		bookAdapter = new AnswerBookAdapter(this, bookList);
		listView.setAdapter(bookAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				nowPage = 1;
				sendGetInfoListHttp();
			}
			
			@Override
			public void onLoadMore() {
				// Example: with totalPage 3, pages 2 and 3 are fetched in turn. A further attempt
				// at nowPage 3 only shows the no-more toast and closes the footer.
				if(nowPage<totalPage){
					nowPage++;
					sendGetInfoListHttp();
				}else{
					Toast.makeText(InfoDetailsActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
					listView.stopLoadMore();
				}
			}
		});
		listView.setOnItemClickListener(listener);
		
		sendGetInfoListHttp();
	}
	
	 private void sendGetInfoListHttp() {
	        AsyncHttpClient httpClient = new AsyncHttpClient();
	        RequestParams requestParams = new RequestParams();
	        
	        // Every value goes as a string: flag 1 and nowPage 3 give listType "1" and pageNum
	        // "3", with 20 rows per page.
	        String json="{\"cmd\":\"dataList\",\"params\":{\"listType\":\""+flag+"\",\"pageNum\":\""+nowPage+"\",\"pageSize\":\"20\",\"username\":\"\"}}";
	       
	        requestParams.put("json", json);
	        // The page this request asks for; a reply to an earlier request, overtaken by a
	        // refresh, is dropped.
	        final int page = nowPage;
	        httpClient.get(getResources().getString(R.string.url), requestParams,new MyAsyncHttpResponseHandler(InfoDetailsActivity.this){
	            @Override
	            public void success(int statusCode, Header[] headers, byte[] responseBody) {
	                Log.d("lulu", new String(responseBody));
	                Gson gson = new Gson();
	                GsonBackGetInfo gsonBackGetInfo = gson.fromJson(new String(responseBody), GsonBackGetInfo.class);
	                
	                // Both indicators are stopped before the stale check, so a dropped reply still
	                // ends the spinner.
	                listView.stopLoadMore();
	                listView.stopRefresh();
	                if(page != nowPage){
	                	return;
	                }
	                if("0".equals(gsonBackGetInfo.getResult())){
	                	if(gsonBackGetInfo.getRecommendData()!=null){
	                		// totalPage is taken only from page-1 replies; later pages append to
	                		// what is already there.
	                		if(nowPage==1){
	                			bookList.clear();
	                			totalPage = gsonBackGetInfo.getTotalPage();
	                		}
	                		bookList.addAll(gsonBackGetInfo.getRecommendData());
	                		bookAdapter.notifyDataSetChanged();
	                	}
	                }else{
	                	Toast.makeText(InfoDetailsActivity.this, gsonBackGetInfo.getResultNote(), Toast.LENGTH_SHORT).show();
	                }
	            }
	        });
	    }
	 private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            // Row 0 opens nothing; row n maps to bookList entry n-1.
	            if(position>0){
	            	Intent intent = new Intent(InfoDetailsActivity.this,BookDetailsActivity.class);
	            	intent.putExtra("flag", 2);
		        	intent.putExtra("bookId", bookList.get(position - 1).getBookID());
		        	startActivity(intent);
	            }
	            

	        }
	    };
}
