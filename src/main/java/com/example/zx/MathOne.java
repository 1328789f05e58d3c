/*
 * Fetches one list of items for the user named in the "name" extra and shows them, opening
 * BookDirActivity for the tapped one. onCreate binds the list to listbook through the adapter,
 * then sends a single GET whose "json" parameter is the Gson form of a "dataList" request. On a
 * "0" result the reply's recommendData is appended to listbook and the adapter refreshed. Any
 * other result shows the server's note, and a network failure gets the base handler's message.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.Bean.TuijianBooksBean;
import com.example.Data.Catalog;
import com.example.Data.Response;
import com.example.Utils.MyAsyncHttpResponseHandler;
import com.example.adapter.OneActivityLVAdapter;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的资料: the 资料 of the user named in the "name" extra, from dataList with no category.
 */
public class MathOne extends Activity {

	/**
	 * Shared by the adapter and the click handler, so filling it in place changes both what the
	 * list shows and what a tap indexes.
	 */
	private List<TuijianBooksBean> listbook = new ArrayList<TuijianBooksBean>();
	private OneActivityLVAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_math_one);
		findViewById(R.id.id_title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		ListView listView = (ListView) findViewById(R.id.id_listview);
		adapter = new OneActivityLVAdapter(this, listbook);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int item, long arg3) {
				Intent intent = new Intent(MathOne.this, BookDirActivity.class);
				// No header is added to this list, so the clicked position indexes listbook
				// directly.
				intent.putExtra("bookbean", listbook.get(item));
				startActivity(intent);
			}
		});

		Catalog catalog = new Catalog("", "1", "100", getIntent()
				.getStringExtra("name"));
		RequestParams params = new RequestParams();
		params.put("json", new Gson().toJson(new com.example.Data.Request(
				"dataList", catalog)));
		new AsyncHttpClient().get(getString(R.string.url), params,
				new MyAsyncHttpResponseHandler(this) {
					@Override
					public void success(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The body is decoded with the platform's default charset.
						Response data = new Gson().fromJson(new String(
								responseBody), Response.class);
						if ("0".equals(data.getResult())) {
							listbook.addAll(data.getRecommendData());
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(MathOne.this, data.getResultNote(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
