/*
 * Shows a book's chapter list, lets the reader buy the book, and opens a chapter as a PDF.
 * onCreateView builds the list from the chapters and the book's bought flag. A tap on row 0, or on
 * any row once the book is bought, opens that chapter. Its file is fetched into the cache
 * directory on a worker thread through showPDF, or a cached copy is reused, and the handler then
 * opens it in MuPDFActivity. A tap on a later row of an unbought book asks the reader to buy it,
 * checks the stored score against the price, and then either offers recharging or sends the
 * payBook request. file, pdfName and dialog are shared by the tap, the download thread and the
 * handler, so the tap must set them before the download starts.
 */
package com.example.zx.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdflib.MuPDFActivity;
import com.example.Bean.BookDirBean;
import com.example.Bean.RecommendBookBean;
import com.example.Bean.UserInfo;
import com.example.Utils.CustomProgressDialog;
import com.example.Utils.UserTools;
import com.example.adapter.BookDirAdapter;
import com.example.zx.BookReadActivity;
import com.example.zx.MoneyRechargeActivity;
import com.example.zx.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BookReadFragment extends Fragment {

	private ListView listView;
	/**
	 * Starts empty and is filled by the two-argument constructor or replaced from the arguments in
	 * onCreateView; position n in this list is row n of the list view.
	 */
	private List<BookDirBean> dirList = new ArrayList<BookDirBean>();
	private TextView needInfo;
	private RecommendBookBean bookBean;
	private BookDirAdapter dirAdapter;
	private BookReadActivity activity;
	private String webUrl;
	protected CustomProgressDialog dialog;
	protected String pdfName;
	private RelativeLayout rl_noDir;
	protected File file;
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// A download that ends after the page has left its screen opens nothing.
			if (getActivity()==null) {
				return;
			}
			if (dialog!=null) {
				dialog.dismiss();
			}
			// 100 is a finished download; any other message a failed one.
			if (msg.what!=100) {
				Toast.makeText(getActivity(), R.string.internet_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			// Marks the file as complete, so onDestroy keeps it in the cache for later taps.
			downSuccess=true;
			Uri uri=Uri.parse(file.getAbsolutePath());
			// 打开内嵌的PDF查看Activity
			Intent intent = new Intent(getActivity(), MuPDFActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			intent.putExtra("password", "encrypted PDF password");
			intent.putExtra("linkhighlight", true);
			intent.putExtra("idleenabled", false);
			intent.putExtra("horizontalscrolling", true);
			intent.putExtra("docname",pdfName);
			startActivity(intent);
		};
	};
	/**
	 * Stays false until a chapter has been opened; while it is false, onDestroy deletes file.
	 */
	private boolean downSuccess=false;
	/** For the system, which makes the page again from its arguments after a rotation or restart. */
	public BookReadFragment() {
	}
	/**
	 * Copies the chapters rather than keeping the caller's list, and saves both values into the
	 * arguments that the empty constructor relies on; a null or empty list leaves the list empty.
	 */
	public BookReadFragment(List<BookDirBean> dirList,RecommendBookBean bookBean) {
		if(dirList != null && dirList.size()>0 ){
			this.dirList.addAll(dirList);
		}
		this.bookBean = bookBean;
		Bundle args = new Bundle();
		args.putSerializable("dirList", (ArrayList<BookDirBean>) this.dirList);
		args.putSerializable("bookBean", bookBean);
		setArguments(args);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		// bookBean is null only when the empty constructor made this page, so only then are the
		// arguments read back; a page made with the other constructor keeps its fields.
		if (bookBean == null) {
			dirList = (List<BookDirBean>) getArguments().getSerializable("dirList");
			bookBean = (RecommendBookBean) getArguments().getSerializable("bookBean");
		}
		View view = View.inflate(getActivity(), R.layout.fragment_book_read, null);
		listView = (ListView)view.findViewById(R.id.id_book_read_listview);
		needInfo = (TextView)view.findViewById(R.id.id_book_bo_dir_btn);
		activity = (BookReadActivity)getActivity();
		webUrl=getResources().getString(R.string.url);
		
		// The activity keeps one listener, so each page passes the news on to the page set before it
		// and every page shown is refreshed.
		final BookReadActivity.OnBuyBookSuccess previous = activity.getOnBookBuySuccess();
		activity.setOnBookBuySuccess(new BookReadActivity.OnBuyBookSuccess() {
			
			@Override
			public void buyBookSuccess(boolean isBuy) {
				if (previous != null) {
					previous.buyBookSuccess(isBuy);
				}
				if(isBuy && dirAdapter!=null){
					bookBean.setBuy(isBuy);
					// BookDirAdapter keeps the state it was made with, so a new one shows the new labels.
					dirAdapter = new BookDirAdapter(activity, dirList, isBuy);
					listView.setAdapter(dirAdapter);
				}
			}
		});
		rl_noDir=(RelativeLayout)view.findViewById(R.id.id_rl_book_no_dir);
		listView.setVisibility(View.VISIBLE);
		rl_noDir.setVisibility(View.INVISIBLE);
		// The adapter is told whether the book is bought when it is made; the purchase listener
		// above replaces the adapter when that changes.
		dirAdapter = new BookDirAdapter(getActivity(),dirList,bookBean.isBuy());
		listView.setAdapter(dirAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Row 0 always opens; any other row needs the book bought. For example, a tap on
				// row 3 of an unbought book shows the price dialog, while on a bought one it opens
				// row 3's chapter.
				if (position>0&&!bookBean.isBuy()) {
					
					AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("提示")
					.setMessage("购买这本书将要花费您"+bookBean.getBookPrice()+"学币,您确定要购买这本书么？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// An empty price counts as 0, so any score passes; a price of 30
							// against a score of 20 opens the recharge dialog instead of sending
							// the request.
							if (UserTools.getUser(activity).getScore() < Integer
								.parseInt( 
										"".equals(bookBean.getBookPrice()) ? "0":bookBean.getBookPrice())) {
							showMoneyNotEnoughDialog();
							return;
						}
						sendPayBookHttp();}})
					.setNegativeButton("取消", null).create();
					dialog.show();
				}else{
					// The cache name is the last path segment of the chapter's URL, so a URL
					// ending in /12/ch3.pdf gives ch3.pdf.
					final String sectionURL=dirList.get(position).getSectionURL();
					pdfName = sectionURL.substring(sectionURL.lastIndexOf("/") + 1);
					dialog = new CustomProgressDialog(getActivity(), "正在加载中", R.anim.frame);
					dialog.show();
					// A file already present is treated as complete, because a failed fetch
					// deletes its partial copy, so the handler is told at once.
					file=new File(getActivity().getCacheDir(),pdfName);
					if (!file.exists()) {
						// The fetch runs off the main thread, where Android does not allow network
						// access; the handler brings the result back.
						new Thread(){
							public void run() {
								
								try {
									showPDF(sectionURL, file.getAbsolutePath());
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}.start();
					
					}else{
						handler.sendEmptyMessage(100);
					}
				}
			}
		});
		
		return view;
	}
	/**
	 * Copies the body at urlpath to path in 8192-byte chunks, then posts 100 to the handler; on an
	 * I/O error it deletes path and posts 0 instead. The length comes from one connection and the
	 * bytes from a second request made through openStream.
	 */
	public void showPDF(String urlpath,String path) throws Exception {
		URL url = new URL(urlpath);
		byte[] buffer = new byte[8192];
		int ava = 0;
		long start = System.currentTimeMillis();
		try {
			HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
			// Kept as a double so that the percentage below comes from a fractional division.
			double fileLength = (double) urlcon.getContentLength();
			BufferedInputStream bin = new BufferedInputStream(url.openStream());
			BufferedOutputStream bout = new BufferedOutputStream(
					new FileOutputStream(path));
			int read;
			while ((read = bin.read(buffer)) > -1) {
				bout.write(buffer, 0, read);
				ava += read;
				// For example, 16384 of 65536 bytes read gives 25.
				int percent=(int)Math.floor((ava / fileLength * 100));
				dialog.setProgress(percent);
				// 避免首个数据块在同一毫秒内读完时除以零
				long elapsed = Math.max(1, System.currentTimeMillis() - start);
				// Bytes per millisecond, which is about kilobytes per second: 40960 bytes after 20
				// ms gives 2048.
				long speed = ava / elapsed;
				System.out
						.println("Download: " + ava + " byte(s)" + "    avg speed: "
								+ speed + "  (kb/s)");
			}
			// 不要忘记关闭
			bout.flush();
			bout.close();
			bin.close();
			// Sent only after the streams are closed, so the viewer reads a complete file.
			handler.sendEmptyMessage(100);
		} catch (IOException e) {
			e.printStackTrace();
			// A partial file would later be opened as if complete.
			new File(path).delete();
			handler.sendEmptyMessage(0);
		}
	}
	/**
	 * Offers recharging when the score is short of the price. The left button opens
	 * MoneyRechargeActivity, and both buttons close the dialog.
	 */
	private void showMoneyNotEnoughDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final AlertDialog dialog = builder.show();
		View dialogView = View.inflate(activity, R.layout.dialog_my, null);

		dialog.setContentView(dialogView);

		dialog.show();

		// 确定
		TextView recharge = (TextView) dialogView
				.findViewById(R.id.id_dialog_left);
		// 取消
		TextView makeMoney = (TextView) dialogView
				.findViewById(R.id.id_dialog_right);

		View.OnClickListener onDialogClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.id_dialog_left:
					startActivity(new Intent(activity,
							MoneyRechargeActivity.class));
					break;
				case R.id.id_dialog_right:
					break;
				default:
					break;
				}
				dialog.dismiss();
			}

		};

		recharge.setOnClickListener(onDialogClickListener);
		makeMoney.setOnClickListener(onDialogClickListener);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes a chapter file that was never opened, so the next visit fetches it again rather
		// than treating it as complete; a file that has been opened stays cached.
		if(!downSuccess&&file!=null&&file.exists()){
			file.delete();
		}
	}
	
	/**
	 * Asks the server to buy bookBean for the stored user. The JSON is built by hand and sent as
	 * the json query parameter of a GET to the url resource.
	 */
	private void sendPayBookHttp() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String json = "{\"cmd\":\"payBook\",\"params\":{\"bookID\":\""
				+ bookBean.getBookID() + "\",\"username\":\""+ UserTools.getUser(activity).getUserName()+"\"}}";
		params.put("json", json);
		Log.d("appdebug", "购买参数"+json);
		httpClient.get(webUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.d("appdebug", new String(responseBody));
				try {
					JSONObject jsonObject = new JSONObject(new String(
							responseBody));

					// Result 0 means the book is bought: the score the server returns replaces the
					// stored one, the book is marked bought, and com.buy.success is broadcast. Any
					// other result shows the server's resultNote.
					if ("0".equals(jsonObject.getString("result"))) {
						UserInfo user = UserTools.getUser(activity);
						user.setScore(Integer.parseInt(jsonObject.getString("score")));
						UserTools.saveUser(user, activity);
						bookBean.setBuy(true);
						activity.sendBroadcast(new Intent("com.buy.success"));
						dirAdapter.notifyDataSetChanged();
						Toast.makeText(activity, "书籍购买成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, jsonObject.getString("resultNote"),
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(activity, getResources().getString(R.string.internet_fail),
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
