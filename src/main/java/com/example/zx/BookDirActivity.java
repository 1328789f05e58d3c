/*
 * Shows a book's section list loaded from a server and lets the user open a section, buy the book
 * or toggle it as a favourite. onCreate reads the book from the intent, loads remembered downloads
 * from SharedPreferences and calls sendHttp, which fills selectlist and mData and binds the
 * ListView. A row tap stores its index in posstion and calls sendCheck; an allowed section opens
 * in WebViewActivity or, for a PDF, through a viewer or download dialog, and a refused one offers
 * a purchase sent by mailBook. Download progress reaches downloadHandler, which records each
 * url-to-path pair in downloadFilesMap; onStop writes that map back to SharedPreferences.
 */
package com.example.zx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.BookBean;
import com.example.Bean.TuijianBooksBean;
import com.example.Bean.UserInfo;
import com.example.Utils.ProgressHUD;
import com.example.Utils.UserTools;
import com.example.view.CommTieleViewWithPoP;
import com.example.view.OnCommTitleInterFace;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDirActivity extends Activity implements
		OnCommTitleInterFace {
	/**
	 * Title bar whose buttons are set up through the OnCommTitleInterFace callbacks below;
	 * sendHttp, mailBook and the favourite button change their visibility and drawables later.
	 */
	CommTieleViewWithPoP actionbar;
	/**
	 * Book passed in by the starting intent; its name, id and price fill the fields below, and it
	 * is forwarded to WebViewActivity.
	 */
	TuijianBooksBean bookbean;
	String bookid;
	String bookname;
	/**
	 * Shown in both purchase dialogs and compared there with the user's score through
	 * Integer.parseInt.
	 */
	String bookprice;
	ListView lv;
	TuijianBooksBean bookgv;
	/**
	 * Sections parsed from the bookList reply, in the same order as the rows in mData, so a list
	 * position is also an index into this list.
	 */
	ArrayList<BookBean> selectlist = new ArrayList<BookBean>();
	/**
	 * Adapter data, one map per row holding the section name under the key "name".
	 */
	ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	ImageView querybookIv;
	ProgressHUD mProgressHUD;
	/**
	 * Read from the "main" intent extra; it makes the favourite requests send type "2" instead of
	 * "1".
	 */
	boolean main = false;
	String url;
	/**
	 * Set from the bookList reply, which is also the only place the favourite button is made
	 * visible, so the button's click handler sees a value.
	 */
	String isFavourite;
	String authState;
	/**
	 * Written by MyItemListener just before it calls sendCheck, which copies it into a final
	 * local.
	 */
	int posstion;
	private ProgressDialog mProgressDialog;

	// 存放已下载文件的链接地址和本地路径地址
	private Map<String, String> downloadFilesMap = new HashMap<String, String>();
	// 开关，标志是否下载完毕
	private boolean isDone = false;

	/**
	 * Created on the main thread with that thread's looper, so the download thread can post here
	 * to update dialogs. Message codes: 1 opens the progress dialog, 3 updates it, 0 reports
	 * completion and 2 reports failure.
	 */
	private Handler downloadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Completion must carry a Bundle with "url" and "filePath"; the progress dialog it
			// dismisses was created by code 1.
			case 0:
				isDone = true;
				mProgressDialog.dismiss();
				Bundle bundle = msg.getData();
				// 文件下载链接地址
				String url = bundle.getString("url");
				// 下载到本地后的本地路径地址
				String filePath = bundle.getString("filePath");
				// Recording the path lets a later tap on the same URL skip the download and go
				// straight to showObservDialog; onStop persists this map.
				downloadFilesMap.put(url, filePath);

				showObservDialog(url, filePath);
				break;
			case 1:
				mProgressDialog = new ProgressDialog(BookDirActivity.this);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.show();
				break;
			case 2:
				Toast.makeText(BookDirActivity.this, "服务器异常，下载失败", Toast.LENGTH_SHORT)
						.show();
				// Failure can be posted by the download thread at any point, so the dialog is
				// dismissed only if one exists.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				break;
			case 3:
				// arg1 is the amount downloaded so far and arg2 the total size; for example, arg1
				// = 2048 and arg2 = 10240 sets max 10240 and shows the bar at 20%.
				int len = msg.arg1;
				int fileSize = msg.arg2;
				System.out.println("len=" + len + ",fileSize=" + fileSize);
				mProgressDialog.setMax(fileSize);
				mProgressDialog.setProgress(len);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookdir);
		// Loaded before any row can be tapped, so isFileAleadyDownload also sees files downloaded
		// in earlier sessions.
		getUrlFromFiles();// 获取保存在SP里的已下载文件数据
		Intent intent = getIntent();
		main = intent.getBooleanExtra("main", false);
		bookbean = (TuijianBooksBean) intent
				.getSerializableExtra("bookbean");
		if (bookbean != null) {
			bookname = bookbean.getBookName();
			bookid = bookbean.getBookId();

			// An empty price becomes "0", so every user passes the score check in the purchase
			// dialogs.
			bookprice = TextUtils.isEmpty(bookbean.getPrice()) ? "0" : bookbean
					.getPrice();
		}
		Log.d("mikes", "bookPrice:" + bookprice);

		actionbar = (CommTieleViewWithPoP) findViewById(R.id.commTitleView_S);
		actionbar.onCommTitleListener(this);
		// Hidden after the listener is registered, so both right buttons stay hidden until the
		// bookList reply shows them.
		actionbar.rightButton.setVisibility(View.INVISIBLE);
		actionbar.rightButton2.setVisibility(View.INVISIBLE);

		url = getString(R.string.url);
		try {
			// Requests the section list for this book on behalf of the stored user; the list fills
			// in asynchronously in onSuccess.
			sendHttp(bookid, UserTools.getUser(this).getUserName());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the request by putting the values in place of fixed placeholder digits in a JSON
	 * template; bookid "57" and username "u1" give
	 * {"cmd":"bookList","params":{"isAndroid":"0","username":"u1","bookID":"57"}}, sent as the
	 * "json" query parameter.
	 */
	public void sendHttp(String bookid, String username)
			throws UnsupportedEncodingException {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		String param = "{\"cmd\":\"bookList\",\"params\":{\"isAndroid\":\"0\",\"username\":\"10000000000\",\"bookID\":\"122123\"}}"
				.replace("122123", bookid).replace("10000000000", username);
		System.out.println(param);
		params.put("json", param);

		asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), "对不起，加载失败！", 1000)
						.show();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Uses the platform default charset to decode the body; a body that is not JSON,
				// or lacks any key read below, ends in the JSONException catch with nothing shown.
				String json = new String(responseBody);
				Log.d("mikes", "json" + json);
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(json);
					Object res = jsonobj.get("result");
					String result = String.valueOf(res);

					Object resNote = jsonobj.get("resultNote");
					String resultNote = String.valueOf(resNote);

					Object resAuth = jsonobj.get("authState");
					authState = String.valueOf(resAuth);
					// A result of "1" means refusal and shows resultNote; every other value is
					// handled as success and fills the list.
					if (!"1".equals(result)) {
						actionbar.rightButton.setVisibility(View.VISIBLE);
						actionbar.rightButton2.setVisibility(View.VISIBLE);
						authState = String.valueOf(jsonobj.get("authState"));
						isFavourite = String.valueOf(jsonobj
								.get("isFavourite"));
						JSONArray jsonArray = jsonobj
								.getJSONArray("bookSection");
						// Each section needs sectionId, sectionName and sectionUrl; a missing key
						// aborts the loop through JSONException before the adapter is bound.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj1 = jsonArray.getJSONObject(i);
							BookBean bookdir = new BookBean();

							Object sectionId = jsonObj1.get("sectionId");
							String section_id = String.valueOf(sectionId);
							bookdir.setSection_id(section_id);

							Object sectionName = jsonObj1.get("sectionName");
							String sectionname = String.valueOf(sectionName);
							bookdir.setSectionName(sectionname);

							Object sectionUrl = jsonObj1.get("sectionUrl");
							String sectionurl = String.valueOf(sectionUrl);
							bookdir.setSectionUrl(sectionurl);

							selectlist.add(bookdir);
						}
						// Row names come from selectlist, so row i of the list always shows
						// section i.
						for (int i = 0; i < selectlist.size(); i++) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("name", selectlist.get(i).getSectionName());
							mData.add(item);
						}
						// authState "0" hides the buy button; any other value leaves it visible.
						if (authState.equals("0")) {
							actionbar.rightButton.setVisibility(View.INVISIBLE);
						}
						// isFavourite "0" shows the saved-favourite drawable in place of the
						// default one set in commTitleRightButton2.
						if (isFavourite.equals("0")) {
							actionbar.rightButton2
									.setBackgroundResource(R.drawable.shoucang_save2x);
						}

						lv = (ListView) findViewById(R.id.listView1);
						// Binds the "name" value of each row to the R.id.money view of the
						// bookdiritem layout.
						SimpleAdapter adapter = new SimpleAdapter(
								BookDirActivity.this, mData,
								R.layout.bookdiritem, new String[] { "name" },
								new int[] { R.id.money });
						lv.setAdapter(adapter);
						lv.setOnItemClickListener(new MyItemListener());

					} else {
						Toast.makeText(BookDirActivity.this, resultNote,
								Toast.LENGTH_SHORT).show();
						actionbar.rightButton.setVisibility(View.INVISIBLE);
						actionbar.rightButton2.setVisibility(View.INVISIBLE);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Asks the server with authBook whether the user may read this book. Result "0" opens the
	 * tapped section, and any other result offers to buy the book.
	 */
	public void sendCheck(final String bookid, String username)
			throws UnsupportedEncodingException {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		final int section = posstion;
		String param = "{\"cmd\":\"authBook\",\"params\":{\"username\":\"10000000000\",\"bookID\":\"122123\"}}"
				.replace("122123", bookid).replace("10000000000", username);
		params.put("json", param);
		asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String json = new String(responseBody);
				Log.d("mikes", "json:" + json);
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(json);
					Object object = jsonobj.get("result");
					String res = String.valueOf(object);
					// The intent carries the tapped BookBean under "bookdir" and the book under
					// "bookbean"; it is used only for sections that are not PDFs.
					if (res.equals("0")) {
						Intent intent = new Intent();
						intent.setClass(BookDirActivity.this,
								WebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("bookdir",
								selectlist.get(section));
						bundle.putSerializable("bookbean", bookbean);
						intent.putExtras(bundle);
						Log.d("mikes", selectlist.get(section).getSectionUrl());
						// section is the one tapped when this check was sent, so each reply opens
						// its own section.
						final String url = selectlist.get(section)
								.getSectionUrl();
						// URLs ending in ".pdf" are opened locally, from the remembered file if
						// there is one and otherwise after a download; every other URL goes to
						// WebViewActivity.
						if (url != null && url.endsWith(".pdf")) {
							if (isFileAleadyDownload(url)) {
								showObservDialog(url,
										downloadFilesMap.get(url));
							} else {
								showDownloadDialog(url);
							}
						} else {
							startActivity(intent);
						}

					} else {
						// The positive button is labelled cancel and only closes the dialog; the
						// negative button runs the score check and then mailBook.
						Dialog dialog = new AlertDialog.Builder(
								BookDirActivity.this)
								.setTitle("购买书籍？")
								.setMessage("购买这本书需支付" + bookprice + "个学币")
								.setIcon(R.drawable.sousuo_hui)
								.setPositiveButton("取消", null)
								.setNegativeButton("购买书籍",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// bookprice is an integer string, "0" when price
												// was empty. Example: a score of 50 and a price of
												// "30" lets the purchase go ahead, while a score of
												// 20 shows the insufficient-balance toast.
												if (UserTools.getUser(
														BookDirActivity.this)
														.getScore() >= Integer
														.parseInt(bookprice)) {
													try {
														mailBook(
																bookid,
																UserTools
																		.getUser(
																				BookDirActivity.this)
																		.getUserName());
													} catch (UnsupportedEncodingException e) {
														e.printStackTrace();
													}
												} else {
													Toast.makeText(
															getApplicationContext(),
															"对不起，您的学币不足",
															1000).show();
												}
											}
										}).create();
						dialog.show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * 显示观看对话框
	 */
	private void showObservDialog(String url, final String filePath) {
		// Opens the local file with ACTION_VIEW and the "application/pdf" type, so any installed
		// PDF viewer can handle it.
		Dialog dialog = new AlertDialog.Builder(BookDirActivity.this)
				.setMessage("确认要打开本书查看吗？")

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(
								Uri.fromFile(new File(filePath)),
								"application/pdf");
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Without an app that handles PDFs, startActivity throws
						// ActivityNotFoundException, which becomes a toast asking the user to
						// install a reader.
						try {
							startActivity(i);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(BookDirActivity.this, "请先安装PDF阅读软件",
									Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}

	/**
	 * 显示下载对话框
	 */
	private void showDownloadDialog(final String url) {
		// Files go to a "xuezhabao" folder on external storage, named after the last URL segment;
		// a URL ending in "/files/book1.pdf" is saved as book1.pdf.
		final String pdfFileDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/xuezhabao";
		final String fileName = url.substring(url.lastIndexOf("/") + 1,
				url.length());
		Log.d("mikes", "pdfFilepath:" + pdfFileDir + "/" + fileName);
		Dialog dialog = new AlertDialog.Builder(BookDirActivity.this)
				.setTitle(bookname)
				.setMessage("如要查看本书，请先下载")
				.setPositiveButton("立即下载",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Posted before the download starts, so the handler's case 1 creates
								// the progress dialog before any message of the download reaches it.
								downloadHandler.sendEmptyMessage(1);
								new Thread() {
									@Override
									public void run() {

										// The download runs on its own thread and reports through
										// downloadHandler; the completion message then records the
										// path and opens the viewer dialog.
										MultipartThreadDownloador downloador = new MultipartThreadDownloador(
												url, pdfFileDir, fileName, 1,
												downloadHandler);
										// Both catch blocks post code 2, so a failed download
										// closes the progress dialog and shows a toast rather than
										// leaving the dialog open.
										try {
											// 启动下载任务
											downloador.download();
										} catch (IOException e) {
											e.printStackTrace();
											downloadHandler.sendEmptyMessage(2);
										} catch (Exception e) {
											Log.d("mikes", "error:", e);
											downloadHandler.sendEmptyMessage(2);
										}
									}
								}.start();

							}
						}).setNegativeButton("取消", null).create();

		dialog.show();
	}

	/**
	 * Matches on the exact URL string, so the same file under another URL is downloaded again.
	 */
	private boolean isFileAleadyDownload(String url) {
		return downloadFilesMap.containsKey(url);
	}

	/**
	 * Each entry is stored as url + "^" + path; "a.pdf" downloaded to ".../xuezhabao/a.pdf"
	 * becomes "a.pdf^.../xuezhabao/a.pdf". An empty map writes nothing and leaves the stored set
	 * as it was.
	 */
	@Override
	protected void onStop() {
		// 若已经下载的文件数量大于0，存入sp
		if (downloadFilesMap.size() > 0) {
			Set<String> keysSet = new HashSet<String>();
			for (Map.Entry<String, String> entry : downloadFilesMap.entrySet()) {
				keysSet.add(entry.getKey() + "^" + entry.getValue());
			}
			saveUrl2Files(keysSet);
		}
		super.onStop();
	}

	/**
	 * 将当前已下载文件的数据存储到sp
	 */
	private void saveUrl2Files(Set<String> keysSet) {
		SharedPreferences sp = getSharedPreferences("xzb", Context.MODE_PRIVATE);
		// commit writes synchronously, so the set is saved before onStop returns.
		sp.edit().putStringSet("url", keysSet).commit();
	}

	/**
	 * 从sp里取出已下载过的文件信息
	 */
	private void getUrlFromFiles() {
		// Reverses the encoding used in onStop by splitting each entry at its first "^" into URL
		// and path; with nothing stored, the map stays empty.
		SharedPreferences sp = getSharedPreferences("xzb", Context.MODE_PRIVATE);
		Set<String> keysSet = sp.getStringSet("url", null);
		if (keysSet != null) {
			Iterator<String> it = keysSet.iterator();
			while (it.hasNext()) {
				String entry = it.next();
				String key = entry.substring(0, entry.indexOf("^"));
				String value = entry.substring(entry.indexOf("^") + 1,
						entry.length());
				Log.d("mikes", "key=" + key);
				Log.d("mikes", "value=" + value);
				downloadFilesMap.put(key, value);
			}
		}
	}

	/**
	 * Sends payBook for the book. Whatever the result, the reply's "score" replaces the stored
	 * user's score, so the balance the purchase dialogs check stays in step with the server.
	 */
	public void mailBook(String bookid, String username)
			throws UnsupportedEncodingException {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String param = "{\"cmd\":\"payBook\",\"params\":{\"username\":\"10000000000\",\"bookID\":\"122123\"}}"
				.replace("122123", bookid).replace("10000000000", username);
		params.put("json", param);
		asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				System.out.println(json);
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(json);
					Object object = jsonobj.get("result");
					String mailRes = String.valueOf(object);
					Object object1 = jsonobj.get("resultNote");
					String mailresultNote = String.valueOf(object1);
					Object object2 = jsonobj.get("score");// 获取账户余额
					String score = String.valueOf(object2);
					UserInfo userInfo = UserTools.getUser(BookDirActivity.this);
					// The score is saved before the result is checked, so a refused purchase also
					// refreshes the local balance.
					userInfo.setScore(Integer.parseInt(score));
					UserTools.saveUser(userInfo, BookDirActivity.this);

					// Result "0" means success and hides the buy button; any other result shows
					// resultNote in a failure toast.
					if (mailRes.equals("0")) {
						actionbar.rightButton.setVisibility(View.INVISIBLE);
						Toast.makeText(getApplicationContext(), "购买成功", 1000)
								.show();

					} else {
						Toast.makeText(getApplicationContext(),
								"购买失败:" + mailresultNote, 1000).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Turns a row tap into an authBook check for that row; the result decides whether the section
	 * opens or a purchase is offered.
	 */
	private class MyItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			try {
				posstion = position;
				sendCheck(bookid,
						UserTools.getUser(BookDirActivity.this).getUserName());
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

	/**
	 * Back button handler; it closes the activity.
	 */
	private class Mylistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	@Override
	public void commTitleLeftButton(Button titleLeftButton) {
		titleLeftButton.setVisibility(View.VISIBLE);
		titleLeftButton
				.setBackgroundResource(R.drawable.backwhite);
		titleLeftButton.setOnClickListener(new Mylistener());
	}

	@Override
	public void commTitleRightButton(Button titleRightButton) {
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton
				.setBackgroundResource(R.drawable.goumai2x);
		titleRightButton.setText("购买");
		titleRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog dialog = new AlertDialog.Builder(BookDirActivity.this)
						.setTitle("购买书籍？")
						.setMessage("购买这本书需支付" + bookprice + "个学币")
						.setIcon(R.drawable.sousuo_hui)
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								})
						.setNegativeButton("购买书籍",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Reads the user's current score from UserTools each time,
										// so a balance updated by mailBook applies to the next
										// purchase.
										if (UserTools
												.getUser(BookDirActivity.this)
												.getScore() >= Integer
												.parseInt(bookprice)) {
											try {
												mailBook(
														bookid,
														UserTools
																.getUser(BookDirActivity.this)
																.getUserName());
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
										} else {
											Toast.makeText(
													getApplicationContext(),
													"对不起，您的学币不足", 1000).show();
										}
									}
								}).create();
				dialog.show();
			}
		});
	}

	@Override
	public void commTitleTextView(TextView titleTextView) {
		titleTextView.setText(bookname);
	}

	@Override
	public void commTitleRightButton2(Button titleRightButton) {
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton
				.setBackgroundResource(R.drawable.shoucang_cancle2x);
		titleRightButton.setText("收藏");
		titleRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!main) {
					if (isFavourite.equals("0")) {
						try {
							favouriteHttp(
									"1",
									"1",
									UserTools.getUser(BookDirActivity.this)
											.getUserName(), bookid);
							isFavourite = "1";
							actionbar.rightButton2
							.setBackgroundResource(R.drawable.shoucang_cancle2x);
							Toast.makeText(getApplicationContext(), "收藏已取消",
									1000).show();

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					} else {
						try {
							favouriteHttp(
									"1",
									"0",
									UserTools.getUser(BookDirActivity.this)
											.getUserName(), bookid);
							isFavourite = "0";
							actionbar.rightButton2
							.setBackgroundResource(R.drawable.shoucang_save2x);
							Toast.makeText(getApplicationContext(), "收藏成功", 1000)
									.show();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				} else {
					if (isFavourite.equals("0")) {
						try {
							favouriteHttp(
									"2",
									"1",
									UserTools.getUser(BookDirActivity.this)
											.getUserName(), bookid);
							isFavourite = "1";
							actionbar.rightButton2
							.setBackgroundResource(R.drawable.shoucang_cancle2x);
							Toast.makeText(getApplicationContext(), "收藏已取消",
									1000).show();

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					} else {
						try {
							favouriteHttp(
									"2",
									"0",
									UserTools.getUser(BookDirActivity.this)
											.getUserName(), bookid);
							isFavourite = "0";
							actionbar.rightButton2
							.setBackgroundResource(R.drawable.shoucang_save2x);
							Toast.makeText(getApplicationContext(), "收藏成功", 1000)
									.show();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				}

			}
		});

	}

	/**
	 * Fills the favourite template with type, stateType, username and ID in that order. The
	 * reply's result is only logged, so the caller's local state is not corrected if the server
	 * rejects the request.
	 */
	public void favouriteHttp(String type, String stateType, String userName,
			String ID) throws UnsupportedEncodingException {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// 占位符须互不重叠，否则替换后的用户名或ID会被再次替换
		String param = "{\"cmd\":\"favourite\",\"params\":{\"type\":\"15000000000\",\"stateType\":\"122123\",\"username\":\"#username#\",\"ID\":\"#ID#\"}}"
				.replace("15000000000", type).replace("122123", stateType)
				.replace("#username#", userName).replace("#ID#", ID);
		params.put("json", param);
		asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				Log.e("mikes", json);
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(json);
					String result = String.valueOf(jsonobj.get("result"));
					Log.e(">>>>", result);
					if (result.equals("0")) {

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}
}
