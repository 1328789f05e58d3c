/*
 * Shows the user's coin balance and links to MoneyRechargeActivity. The label first shows the
 * score cached by UserTools. Then, on every onResume, including the return from recharging, it
 * asks the server with "getMyCoin"; on result "0" it updates both the label and the cached user,
 * so other screens see the new value.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.UserInfo;
import com.example.Utils.UserTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Menu_Coin extends Activity {

	Button rechargeMoney;
	ImageView back;
	TextView money;
	
	UserInfo ui;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu__coin);

		back = (ImageView) findViewById(R.id.commTitleLeftButton1);
		money = (TextView) findViewById(R.id.id_coin_num);
		// Showing the cached score here means the label is filled while the request is still
		// running.
		money.setText("学币：" + UserTools.getUser(this).getScore());
		rechargeMoney = (Button) findViewById(R.id.id_recharge_money);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rechargeMoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Menu_Coin.this.startActivity(new Intent(Menu_Coin.this,
						MoneyRechargeActivity.class));
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate also picks up a balance changed on the recharge
		// screen.
		sendGetMyCoinHttp();
	}

	private void sendGetMyCoinHttp() {
		AsyncHttpClient httpClientGetMyCoin = new AsyncHttpClient();

		RequestParams params = new RequestParams();

		// The stored userName is inserted between the quotes as is, so a user "abc" gives
		// {"cmd":"getMyCoin","uid":"abc"}.
		String json = "{\"cmd\":\"getMyCoin\",\"uid\":\""
				+ UserTools.getUser(this).getUserName() + "\"}";
		params.put("json", json);
		httpClientGetMyCoin.get(getResources().getString(R.string.url), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(new String(responseBody));

							// getString and getInt throw JSONException when a key is missing; the
							// catch only prints the trace, leaving the cached balance on screen.
							if ("0".equals(jsonObject.getString("result"))) {

								money.setText("学币：" + jsonObject.getInt("myCoin"));

								UserInfo user = UserTools.getUser(Menu_Coin.this);
								user.setScore(jsonObject.getInt("myCoin"));
								UserTools.saveUser(user, Menu_Coin.this);
							} else {
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("resultNote"),
										Toast.LENGTH_SHORT).show();

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On failure the cached balance stays and only this toast appears.
						Toast.makeText(getApplicationContext(), "获取余额失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
