/*
 * Shows one type of post list fetched from the server 20 at a time, with pull-to-refresh and
 * load-more. sendHttp asks for page nowPage: page 1 replaces noteList and sets totalPage, and
 * later pages append to it. The adapter shares noteList, so it redraws from that list. onRefresh
 * and onLoadMore only move nowPage and call sendHttp, and each reply or failure stops the list's
 * spinners through onLoad. A receiver registered in onCreateView and unregistered in onDestroy
 * reloads the list when a post is added or deleted.
 */
package com.example.zx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.Bean.GsonTieZiBack;
import com.example.Bean.NoteBean;
import com.example.Utils.MyAsyncHttpResponseHandler;
import com.example.Utils.UserTools;
import com.example.adapter.NoteAdapter;
import com.example.view.XListView;
import com.example.zx.NoteDetailsActivity;
import com.example.zx.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NoteFragment extends Fragment implements XListView.IXListViewListener {
	private XListView listView;
	private NoteAdapter adapter;
	/**
	 * The 1-based page last asked for; totalPage is the page count the server sent with page 1.
	 */
	private int nowPage = 1;
	private int totalPage = 1;
	private List<NoteBean> noteList = new ArrayList<NoteBean>();
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
           // A post was added or deleted: reload from the first page.
           onRefresh();
		}
	};
	private String url;
	private int type;
	
	public NoteFragment() {
		
	}
	public NoteFragment(int type) {
		this.type = type;
		// Kept in the arguments too: the system hands them back to a fragment it recreates with
		// the empty constructor, and onCreateView reads the type from there.
		Bundle arguments = new Bundle();
		arguments.putInt("type", type);
		setArguments(arguments);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_note, null);
		type = getArguments().getInt("type");
		listView = (XListView) view.findViewById(R.id.id_listview);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		IntentFilter filter = new IntentFilter("com.note.delete");
		filter.addAction("com.note.add");
		// Registered on the activity each time the view is made; onDestroy unregisters it.
		getActivity().registerReceiver(receiver, filter);
		
		adapter = new NoteAdapter(getActivity(), noteList);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 opens nothing and row n opens post n-1, so noteList is read one place
				// back.
				if(position>0){
					Intent intent = new Intent(getActivity(),NoteDetailsActivity.class);
					intent.putExtra("talkId", noteList.get(position-1).getTzID());
					intent.putExtra("money", noteList.get(position-1).getTzMoneyNum());
					startActivity(intent);
				}
			}
		});

		sendHttp();
		return view;
	}

	public void sendHttp() {
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The request asks for 20 posts per page, with listType and pageNum sent as strings.
		String param = "{\"cmd\":\"sousouList2\",\"params\":{\"listType\":\""+type+"\",\"username\":\"122123\",\"pageNum\":\""
				+ nowPage + "\",\"pageSize\":\"20\"}}";
		System.out.println(param);
		// The username field is filled from the stored user after the string is built.
		param = param.replace("122123", (UserTools.getUser(getActivity())).getUserName());
		System.out.println("AAAA"+param);
		params.put("json", param);
		asyncHttpClient.get(getResources().getString(R.string.url), params,
				new MyAsyncHttpResponseHandler(getActivity()) {

					@Override
					public void success(int statusCode, Header[] headers,
							byte[] responseBody) {
						onLoad();
						Log.d("appdebug", new String(responseBody));
						Gson gson = new Gson();
						GsonTieZiBack gsonTieZiBack = gson.fromJson(
								new String(responseBody),
								new TypeToken<GsonTieZiBack>() {}
										.getType());
						// Result 1 is a failure, with its reason in resultNote; the list is left
						// as it was.
						if ("1".equals(gsonTieZiBack.getResult())) {
							String error = gsonTieZiBack.getResultNote();
							Toast.makeText(getActivity(),
									"对不起" + error + "加载失败！", Toast.LENGTH_SHORT).show();

						} else {
							// Only the first page clears old posts and carries the page count. For
							// example, a refresh with 3 pages loaded drops them all before page 1
							// is added again.
							if (nowPage == 1) {
								noteList.clear();
								totalPage = Integer.parseInt(gsonTieZiBack
										.getTotalPage());
							}
							noteList.addAll(gsonTieZiBack.getTzList());
							adapter.notifyDataSetChanged();
                           
							
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// super.onFailure keeps MyAsyncHttpResponseHandler's own failure handling;
						// onLoad then stops the spinners so that a failed request does not leave
						// them turning.
						super.onFailure(statusCode, headers, responseBody, error);
						onLoad() ;
					}

				});

	}

	@Override
	public void onRefresh() {
		// totalPage drops to 1 until the reply arrives, so a load-more in between reports the last
		// page.
		nowPage = 1;
		totalPage = 1;
		sendHttp();
	}

	public void onLoad() {
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		// For example, with totalPage 3 and page 1 shown, two load-mores fetch pages 2 and 3, and
		// a third shows the last-page toast.
		if (nowPage < totalPage) {
			nowPage++;
			sendHttp();
		} else {
			onLoad();
			Toast.makeText(getActivity(), "当前是最后一页了，没有更多了", Toast.LENGTH_SHORT).show();
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
}
