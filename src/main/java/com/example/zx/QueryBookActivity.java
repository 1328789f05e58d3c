/*
 * Runs a book search screen. A query is either typed and submitted with Enter, or returned by the
 * scan screen opened from the title bar's right button. Both paths build a searchBook2 JSON
 * command and pass it to sendHttp. sendHttp sends the command in a "json" GET parameter; a
 * matching reply refills mQueryBookBeans, the list behind the adapter, while an empty reply offers
 * a dialog that calls RequestNoBook. RequestNoBook reports scanResult, so it relies on a search
 * having set that field first, and tapping a row passes the matching bean to BookDirActivity.
 */
package com.example.zx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.FeedBackBean;
import com.example.Bean.GsonSearchBookResult;
import com.example.Bean.MyPhotthree;
import com.example.Bean.ResponsePhoto;
import com.example.Bean.TuijianBooksBean;
import com.example.Utils.UserTools;
import com.example.adapter.OneActivityLVAdapter;
import com.example.view.CommTieleViewWithPoP;
import com.example.view.OnCommTitleInterFace;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class QueryBookActivity extends Activity implements
		OnCommTitleInterFace {
	/**
	 * Server endpoint read from resources in onCreate; sendHttp reads it, while RequestNoBook
	 * fetches the same resource again itself.
	 */
	String url;
	EditText querybookedit;// 搜索输入框
	ImageView querybookIv;// 搜索图标
	TextView nultextV;
	String name;
	Dialog dialog;
	String result;
	private String scanResult;
	ListView lv;// 搜索结果（书名列表）
	/**
	 * Gate for dispatchKeyEvent: the first key event after a reset sets it, whatever key that is,
	 * and later events skip the search logic until a text change or the dialog's cancel button
	 * clears it, so one Enter press arriving as several events sends one search.
	 */
	Boolean keyHandled = false;

	ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Backing list for mQueryAdapter and for row clicks; it is only cleared and refilled in place,
	 * never reassigned, and each change is followed by notifyDataSetChanged.
	 */
	private List<TuijianBooksBean> mQueryBookBeans = new ArrayList<TuijianBooksBean>();
	private OneActivityLVAdapter mQueryAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.querybooks);

		lv = (ListView) findViewById(R.id.listView1);
		mQueryAdapter = new OneActivityLVAdapter(this, mQueryBookBeans);
		lv.setAdapter(mQueryAdapter);
		lv.setOnItemClickListener(new MyItemListener());
		CommTieleViewWithPoP actionbar = (CommTieleViewWithPoP) this
				.findViewById(R.id.commTitleView_S);
		actionbar.onCommTitleListener(this);
		url = QueryBookActivity.this.getString(R.string.url);

		querybookedit = (EditText) findViewById(R.id.querybookedit);
		nultextV = (TextView) findViewById(R.id.nulltextV);
		// Every edit clears keyHandled, so the next Enter press counts as a new search.
		querybookedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				keyHandled = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				keyHandled = false;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					keyHandled = false;
				}
			}
		});

	}

	/*
	 * 扫描返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			Bundle bundle = intent.getExtras();
			// scanResult keeps the last searched text, scanned or typed; RequestNoBook sends it.
			scanResult = bundle.getString("result");
			// The placeholder digits in this template are replaced with the escaped scan text;
			// unlike the typed search, this command carries only scanText.
			String json = "{\"cmd\":\"searchBook2\",\"params\":{\"scanText\":\"15000000000\"}}";
			System.out.println(json);
			json = json.replace("15000000000", escapeJson(scanResult));
			// Putting the scanned text in the field also runs the TextWatcher, which resets
			// keyHandled.
			querybookedit.setText(scanResult);
			try {
				sendHttp(json);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	/*
	 * ListView条目点击事件
	 */
	private class MyItemListener implements AdapterView.OnItemClickListener {
		/**
		 * position indexes mQueryBookBeans directly, which lines up because the adapter is built
		 * on that list and no header views are added.
		 */
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			Intent intent = new Intent(QueryBookActivity.this,
					BookDirActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bookbean", mQueryBookBeans.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	// 转义文本，使其可以安全地放入 JSON 字符串中
	private static String escapeJson(String text) {
		// Null input returns null rather than an escaped string.
		if (text == null) {
			return null;
		}
		// Gson writes the text as a quoted JSON literal and the outer quotes are cut off, leaving
		// only the escaped body: the text a"b becomes "a\"b" and then a\"b, which can sit inside
		// the hand-built templates without ending the string early.
		String quoted = new Gson().toJson(text);
		return quoted.substring(1, quoted.length() - 1);
	}

	public void sendHttp(String json) throws UnsupportedEncodingException {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.put("json", json);
		Log.d("lulu", json);
		// The request is asynchronous: sendHttp returns at once and the handler runs later, so
		// callers see no change to mQueryBookBeans on return.
		asyncHttpClient.get(url, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// A network failure only shows the empty-result label; the list keeps
						// whatever it held.
						nultextV.setVisibility(View.VISIBLE);

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String json = new String(arg2);
						Log.d("lulu", "json=" + json);
						nultextV.setVisibility(View.GONE);
						GsonSearchBookResult gResult = new Gson().fromJson(json,
								GsonSearchBookResult.class);
						// The try covers the reads from gResult: a null gResult, result or
						// recommend list lands in the catch, which logs and shows the empty label.
						try {
							result = gResult.getResult();
							// A result of "1" or an empty list means no match. The list is not
							// refilled, and the user is offered a feedback request.
							if (result.equals("1") || gResult.getRecommendBook().isEmpty()) {
								nultextV.setVisibility(View.VISIBLE);
								dialog = new AlertDialog.Builder(
										QueryBookActivity.this)
										.setTitle("没有搜索到相关内容")
										.setMessage("是否求答案？把问题反馈给服务器")
										.setIcon(R.drawable.sousuo_hui)
										.setPositiveButton(
												"取消",
												new DialogInterface.OnClickListener() {
													// The 取消 label is on the positive button and 求答案 on
													// the negative one; cancelling reopens the Enter
													// gate for a new search.
													public void onClick(
															DialogInterface dialog,
															int which) {
														keyHandled = false;
													}
												})
										.setNegativeButton(
												"求答案",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Reports the last searched text, held in
														// scanResult, as a book with no match.
														RequestNoBook();
													}
												}).create();
								dialog.show();
							} else {
								// The new results replace the old ones rather than being appended.
								mQueryBookBeans.clear();
								mQueryBookBeans.addAll(gResult.getRecommendBook());
								mQueryAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							Log.d("mikes", "e:", e);
							nultextV.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	/**
	 * Receives both down and up key events. Once keyHandled is set, every event falls through to
	 * the default dispatch. Otherwise the event sets keyHandled, and if it is Enter it runs a
	 * search and is consumed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (!keyHandled) { // 屏蔽虚拟键盘回车键多次触发bug
			keyHandled = true;
			System.out.println("a");
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) { // 监听当前按下的键是不是回车键
				System.out.println("aa");

				InputMethodManager imm = (InputMethodManager) QueryBookActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE); // 获取输入法管理器对象
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							QueryBookActivity.this.getCurrentFocus()
									.getWindowToken(), 0);
				}
				// 隐藏软键盘

				name = querybookedit.getText().toString();
				// Whitespace-only input is refused before any request is built.
				if (name.trim().equals(""))
					Toast.makeText(QueryBookActivity.this, "书名不能为空", 1000)
							.show();
				else {
					System.out.println("c");
					// A typed search sends searchText with an empty scanText, the opposite layout
					// to the scan command in onActivityResult.
					String json = "{\"cmd\":\"searchBook2\",\"params\":{\"searchText\":\"15000000000\",\"scanText\":\"\"}}";
					json = json.replace("15000000000", escapeJson(name));
					scanResult = name;

					// Old results are cleared before sending, so a search that finds nothing
					// leaves the list empty instead of showing earlier hits.
					if (mQueryBookBeans.size() != 0) {
						mQueryBookBeans.clear();
						mQueryAdapter.notifyDataSetChanged();
					}
					try {
						sendHttp(json);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}

				// Enter is consumed whether or not a search was sent, so the EditText never
				// receives it.
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}



	/**
	 * Posts a feebBackNoBook command that Gson builds from the logged-in user's name and
	 * scanResult. The reply's result field picks the toast, with "0" meaning the report was
	 * accepted.
	 */
	public void RequestNoBook(){
		AsyncHttpClient client = new AsyncHttpClient();
        FeedBackBean feddBackABean = new FeedBackBean(UserTools.getUser(QueryBookActivity.this).getUserName(),scanResult);
        MyPhotthree requestJson = new MyPhotthree("feebBackNoBook",feddBackABean);
        Gson gson = new Gson();
        String json = gson.toJson(requestJson);
        RequestParams rParams = new RequestParams();
        rParams.put("json",json);

        Log.d("lulu", json);
		client.post(getString(R.string.url), rParams, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				
			}

			@Override
			public void onFinish() {
				super.onFinish();
				System.out.println("onFinish_________");
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failed post shows nothing to the user; only a console line is printed.
				System.out.println("onFailure_________");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				Log.d("lulu", new String(responseBody));
                ResponsePhoto responsePhoto = new Gson().fromJson(new String(responseBody),
                        new TypeToken<ResponsePhoto>() {
                        }.getType());
                System.out.println("->->->->->->"+responsePhoto.getResult());
                
                if(responsePhoto.getResult().equals("0")){
                	Toast.makeText(getApplicationContext(), "反馈成功",  1000).show();
                	
                }else{
                	 Toast.makeText(getApplicationContext(), "对不起  服务器繁忙",  1000).show();
                }
                
			}
		});
	
	}
	/*
	 * 点击左右按钮
	 */
	@Override
	public void commTitleLeftButton(Button titleLeftButton) {
		titleLeftButton.setVisibility(View.VISIBLE);
		titleLeftButton.setBackgroundResource(R.drawable.backwhite);
		// The left title button acts as back, closing this screen through Mylistener.
		titleLeftButton.setOnClickListener(new Mylistener());
	}

	@Override
	public void commTitleRightButton(Button titleRightButton) {
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setBackgroundResource(R.drawable.saoma2x);
		titleRightButton.setText("扫码");
		titleRightButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 打开摄像头扫描二维码
				Intent openCameraIntent = new Intent(QueryBookActivity.this,
						CaptureActivity.class);
				// Request code 0 is not checked in onActivityResult, which acts on any RESULT_OK
				// reply.
				startActivityForResult(openCameraIntent, 0);
				
			}
		});
	}

	@Override
	public void commTitleTextView(TextView titleTextView) {
		titleTextView.setText("搜书");
	}

	@Override
	public void commTitleRightButton2(Button titleRightButton) {
		
	}
	
	private class Mylistener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// The back button closes the screen; the system then runs onDestroy.
			QueryBookActivity.this.finish();
		}
	}
	
	

}
