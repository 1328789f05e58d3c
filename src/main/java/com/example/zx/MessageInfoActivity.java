/*
 * Loads the signed-in user's message list from the server when the screen is created and lists
 * each message's title and subtitle. sendGetMessageHttp fills messageList from the reply and then
 * attaches a new MyAdapter, which reads that list directly, so an adapter is set only once a
 * non-empty list has arrived. An empty list or a non-zero result is reported with a toast instead.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.GsonBackGetMessage;
import com.example.Utils.MyAsyncHttpResponseHandler;
import com.example.Utils.UserTools;
import com.example.adapter.MyBaseAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MessageInfoActivity extends Activity {
	private ListView listView;
	private MyAdapter myAdapter;
	private ImageView back;
	/**
	 * Shared between the request callback, which replaces its contents, and the adapter, which
	 * reads it for the row count and the rows.
	 */
	private List<GsonBackGetMessage.MessageBean> messageList=new ArrayList<GsonBackGetMessage.MessageBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_info);
		back = (ImageView) findViewById(R.id.id_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.id_message_listview);
		sendGetMessageHttp();
	}

	private void sendGetMessageHttp() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// built as a JSON object so the user name is escaped properly
		JsonObject request = new JsonObject();
		request.addProperty("cmd", "getInfoList");
		// String.valueOf turns a missing user name into the text "null" instead of leaving the
		// property out.
		request.addProperty("userName", String.valueOf(UserTools.getUser(this).getUserName()));
		String str=request.toString();
		// The command travels as the "json" parameter of a GET request.
		params.put("json",str);
		Log.d("dev_log","系统消息参数"+str);
		client.get(this.getResources().getString(R.string.url), params, new MyAsyncHttpResponseHandler(MessageInfoActivity.this) {
			@Override
			public void success(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d("dev_log", new String(responseBody));
				Gson gson = new Gson();
                GsonBackGetMessage bean = gson.fromJson(new String(responseBody), GsonBackGetMessage.class);
				if ("0".equals(bean.getResult())) {
                    // A null or empty list leaves any earlier messages and adapter in place and
                    // shows the no-messages toast.
                    if(bean.getInfoList()!=null&&bean.getInfoList().size()>0){
                        messageList.clear();
                        messageList.addAll(bean.getInfoList());
                        myAdapter = new MyAdapter(MessageInfoActivity.this);
                        listView.setAdapter(myAdapter);
                    }else{
                        Toast.makeText(MessageInfoActivity.this,"暂无系统消息",Toast.LENGTH_SHORT).show();
                    }
				} else {
					Toast.makeText(MessageInfoActivity.this, bean.getResultNote(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * An inner class, so getCount and getView can index the activity's messageList; each position
	 * maps to exactly one message.
	 */
	public class MyAdapter extends MyBaseAdapter {

        public MyAdapter(Context mContext) {
            super(mContext);
        }

        @Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and only its two texts are reset.
			if (convertView == null) {
				convertView = View.inflate(MessageInfoActivity.this,
						R.layout.item_message_info_lv, null);
			}
			TextView title = (TextView) convertView
					.findViewById(R.id.id_message_title);
			TextView content = (TextView) convertView
					.findViewById(R.id.id_message_content);
			title.setText(messageList.get(position).getInfoTitle());
			content.setText(messageList.get(position).getInfoSubTitle());
			return convertView;
		}


	}
}
