/*
 * Entry screen that goes straight to MainActivity when a "name" is stored in the "test"
 * preferences. Otherwise it shows an ad image fetched from the server and moves to LoginUI after
 * three seconds. The delay is posted from a short-lived thread to handler, which runs on the main
 * thread and starts LoginUI only for the message object "1".
 */
package com.example.zx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {

	Thread thread;
	SharedPreferences pre;
	ImageView imageView;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.obj must not be null; only the "1" posted by start() leads to navigation.
			String time = msg.obj.toString();
			if ("1".equals(time)) {
				startActivity(new Intent(Splash.this, LoginUI.class));
				finish();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		imageView = (ImageView) findViewById(R.id.id_welcome);
		//获取sp实例并获取内容，name为key 名字自定义,第二个参数为加载的规则，有 MODE_PRIVATE（私有的）等模式
		pre = getSharedPreferences("test", MODE_PRIVATE);
		String nameString = pre.getString("name", null);
		// Any stored name, even an empty one, skips the splash and the ad.
		if (nameString != null) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			sendGetAdImageHttp();
			start();
		}
	}
	
	private void sendGetAdImageHttp() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json", "{\"cmd\":\"getMianAd\"}");
		httpClient.get(getResources().getString(R.string.url), params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d("lulu", new String(responseBody));
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					// The ad replaces the splash image only when the result is "0" and adUrl is
					// non-empty. A missing key throws JSONException, which is caught below.
					// Neither this nor a failed request stops the timed move to LoginUI.
					if ("0".equals(jsonObject.getString("result"))) {
						if (!TextUtils.isEmpty(jsonObject.getString("adUrl"))) {
							Picasso.with(Splash.this).load(jsonObject.getString("adUrl")).into(imageView);
						}
					} else {
						Toast.makeText(Splash.this,jsonObject.getString("resultNote"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void start() {
		// The thread only posts a delayed message and ends; the 3000 ms wait happens in the
		// handler's queue, not in this thread.
		thread = new Thread() {
			public void run() {
				Message msg = Message.obtain();
				msg.obj = "1";
				handler.sendMessageDelayed(msg, 3000);
			};
		};
		thread.start();
	}

	/** Leaving before the delay ends drops the pending move to LoginUI. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
