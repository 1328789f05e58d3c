/*
 * Shows the current user's reward answers as a grid of book covers and names, and opens a book's
 * directory when one is tapped. onCreate starts the request and then builds the adapter on
 * data_list. The response is handled afterwards on the main thread: it parses each recommended
 * book into bookslist, and getData turns those beans into the image and text maps the adapter
 * shows. Both lists are filled in the same order, so a grid position indexes both.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.TuijianBooksBean;
import com.example.Utils.ProgressHUD;
import com.example.Utils.UserTools;
import com.example.adapter.DaShangGridViewAdapter;
import com.example.view.CommTieleViewWithPoP;
import com.example.view.OnCommTitleInterFace;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashangBooksDirActivity extends Activity implements
		OnCommTitleInterFace {

	/**
	 * Parsed books in response order; item taps read from here.
	 */
	ArrayList<TuijianBooksBean> bookslist = new ArrayList<TuijianBooksBean>();
	GridView gridview;
	private DaShangGridViewAdapter sim_adapter;
	/**
	 * One map per entry in bookslist, with keys "image" (cover URL) and "text" (book name); the
	 * adapter holds this list.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	ProgressHUD mProgressHUD;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashangbooks);
		CommTieleViewWithPoP actionbar = (CommTieleViewWithPoP) findViewById(R.id.commTitleView_S);
		actionbar.onCommTitleListener(this);
		gridview = (GridView) findViewById(R.id.gridView1);
		// This only starts the request; its callbacks run after onCreate returns, by which time
		// sim_adapter below exists.
		try {
			sendHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		sim_adapter = new DaShangGridViewAdapter(DashangBooksDirActivity.this,
				data_list);
		gridview.setAdapter(sim_adapter);

		gridview.setOnItemClickListener(new Listener());
	}

	// 自定义的监听类
	private class Listener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(DashangBooksDirActivity.this, BookDirActivity.class);
			Bundle bundle = new Bundle();
			// Passes the whole bean as the "bookbean" extra, taken from the same position as the
			// tapped cell.
			bundle.putSerializable("bookbean", bookslist.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Appends one map per bean to data_list without clearing it first, so it relies on being
	 * called once per loaded list. With two books parsed, data_list gains two entries in bookslist
	 * order, and the same list object is returned.
	 */
	public List<Map<String, Object>> getData() {
		Map<String, Object> map = null;
		for (int i = 0; i < bookslist.size(); i++) {
			map = new HashMap<String, Object>();
			map.put("image", bookslist.get(i).getBookUrl());
			map.put("text", bookslist.get(i).getBookName());
			data_list.add(map);
		}
		return data_list;
	}

	public void sendHttp() throws UnsupportedEncodingException {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Asks for the user's answers with isReward set to "YES"; the user name goes through
		// JSONObject.quote, so quotes in it stay inside the string.
		String json = "{\"cmd\":\"getAnswer\",\"params\":{\"username\":"
				+ JSONObject.quote(UserTools.getUser(this).getUserName())
				+ ",\"isReward\":\"YES\"}}";
		params.put("json", json);

		httpClient.get(getString(R.string.url), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(DashangBooksDirActivity.this
								.getApplicationContext(), "对不起，加载失败！", 1000)
								.show();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] body) {

						String json = new String(body);
						Log.e("json", json);
						JSONObject jsonobj;
						try {
							jsonobj = new JSONObject(json);
							// getJSONArray throws if "recommendBook" is missing or not an array,
							// which leads to the catch with no books parsed.
							JSONArray array = jsonobj.getJSONArray("recommendBook");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObj1 = array.getJSONObject(i);
								TuijianBooksBean bookbean = new TuijianBooksBean();
								// get throws JSONException on a missing key, so every field read
								// here has to be present in each item; String.valueOf turns a JSON
								// null into the text "null".
								bookbean.setBookAuthor(String
										.valueOf(jsonObj1.get("bookAuthor")));
								bookbean.setBookId(String.valueOf(jsonObj1
										.get("bookId")));
								bookbean.setBookName(String.valueOf(jsonObj1
										.get("bookName")));
								bookbean.setBookIntro(String.valueOf(jsonObj1
										.get("bookIntro")));
								bookbean.setBookUrl(String.valueOf(jsonObj1
										.get("bookUrl")));
								bookbean.setBookman(String.valueOf(jsonObj1
										.get("bookman")));
								// The server's "score" value is stored as the bean's price.
								bookbean.setPrice(String.valueOf(jsonObj1
										.get("score")));
								bookslist.add(bookbean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(DashangBooksDirActivity.this
									.getApplicationContext(), "对不起，加载失败！", 1000)
									.show();
						}
						// Runs after the catch too, so books parsed before a failure still appear.
						// For example, if the third of three items lacks "bookman", the first two
						// are shown along with the failure toast.
						getData();
						sim_adapter.notifyDataSetChanged();
					}
				});

	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	public void commTitleLeftButton(Button titleLeftButton) {
		titleLeftButton.setBackgroundResource(R.drawable.backwhite);
		// This listener closes the screen, so the back button works here.
		titleLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the screen; the system then runs onDestroy.
				DashangBooksDirActivity.this.finish();
			}
		});
	}

	@Override
	public void commTitleRightButton(Button titleRightButton) {
		// Both right-hand title buttons are hidden on this screen.
		titleRightButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void commTitleTextView(TextView titleTextView) {
		titleTextView.setText("悬赏");
	}

	@Override
	public void commTitleRightButton2(Button titleRightButton) {
		titleRightButton.setVisibility(View.INVISIBLE);
	}
}
