/*
 * Drives a phone-number screen that either registers an account or resets a password, chosen by
 * the "flag" intent extra. Requesting a code makes a six-digit number locally and sends it through
 * an SMS service. Once the service replies with error_code 0, that number and the phone are
 * recorded in codeMap. A Timer posts one message a second to handler, which counts timeCount down
 * on the main thread and sets timeOut when it reaches zero. Submitting checks the phone, that the
 * typed code and phone match codeMap, the password rules and that timeOut is false, then posts a
 * JSON command to the server URL.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.LoginBackData;
import com.example.Utils.CheckUtils;
import com.example.Utils.MyAsyncHttpResponseHandler;
import com.example.Utils.UserTools;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends Activity implements View.OnClickListener{

	private String webUrl;
	private EditText etPhone,etPassword,etAuthCode,etPwdAgain;
	private TextView btnGetAuthCode,registerOK,title;
	private TextView customTitle;
	TextView searchBox;
	LinearLayout searchLayout;
	private String phone,password,authCode;
	private ImageView back;
	private int flag; //flag==0注册，flag==1为修改密码

	/**
	 * Message what-value the timer posts; handler ignores any other value.
	 */
	private static final int COUNT_DOWN_TIME = 0x100;
	/**
	 * Seconds left on the countdown; put back to 120 once it hits zero, so the next request starts
	 * over.
	 */
	private int timeCount = 120;
	private Timer timer;
	/**
	 * Built with the default constructor while the activity is created, so handleMessage runs on
	 * that thread and may touch views even though the Timer thread sends the messages.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case COUNT_DOWN_TIME:
					// The first tick arrives with no delay, so the button reads 119s at once. The
					// 120th tick, about 119 seconds after the request, brings the count to 0.
					timeCount--;
					if(timeCount<=0){
						// Once set, submission is refused as expired until the first tick of a new
						// request clears it.
						timeOut = true;
						btnGetAuthCode.setEnabled(true);
						btnGetAuthCode.setText("获取验证码");
						// Stops the Timer so no further ticks arrive; the counter is reset after
						// it.
						checkTimer();
						timeCount = 120;
					}else{
						timeOut = false;
						btnGetAuthCode.setEnabled(false);
						btnGetAuthCode.setText("剩余"+timeCount+"s");
					}
					break;
			}
		};
	};
	private String code;
	private boolean timeOut = false;
	/**
	 * Holds "phone" and "code" keys only after an SMS reply with error_code 0; before that both
	 * lookups give null.
	 */
	private Map<String, String> codeMap = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		webUrl = getResources().getString(R.string.url);
		title = (TextView)findViewById(R.id.id_title);
		etPhone = (EditText)findViewById(R.id.id_register_phone);
		etPassword = (EditText)findViewById(R.id.id_register_pwd);
		etAuthCode = (EditText)findViewById(R.id.id_register_auth_code);
		btnGetAuthCode = (TextView)findViewById(R.id.id_get_auth_code);
		registerOK = (TextView)findViewById(R.id.id_register_ok);
		back = (ImageView)findViewById(R.id.id_title_back);
		etPwdAgain = (EditText)findViewById(R.id.id_register_pwd_again);
		
		btnGetAuthCode.setOnClickListener(this);
		back.setOnClickListener(this);
		registerOK.setOnClickListener(this);
		
		// A missing extra defaults to 0, the registration title; any other value shows the
		// recovery title.
		flag = getIntent().getIntExtra("flag", 0);
		if(flag==0){
			title.setText("用户注册");
		}else{
			title.setText("密码找回");
		}
	}
	
	private void checkTimer() {
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a running countdown so its Timer thread stops posting to handler after the
		// screen is gone.
		checkTimer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_title_back:
			finish();
			break;
		case R.id.id_register_ok:
			phone = etPhone.getText().toString();
			authCode = etAuthCode.getText().toString();
			password = etPassword.getText().toString();
			if(TextUtils.isEmpty(phone) || !CheckUtils.mobileCheck(phone)){
				Toast.makeText(FindPwdActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}else{
				if(TextUtils.isEmpty(authCode)){
					Toast.makeText(FindPwdActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// Both phone and code must equal the pair stored by a successful SMS reply. If
					// no code was sent yet, the map returns null, equals fails, and the wrong-code
					// toast shows.
					if(phone.equals(codeMap.get("phone")) && authCode.equals(codeMap.get("code"))){
						String rePwd = etPwdAgain.getText().toString().trim();
						// Each password is checked on its own first; the three-argument overload
						// then decides between sending and the mismatch toast. The repeated entry
						// is trimmed, the first is not.
						if(CheckUtils.checkPassword(password) && CheckUtils.checkPassword(rePwd)){
							
							if(CheckUtils.checkPassword(password, rePwd, this)){
								
								if(!timeOut){
									// Only flag 1 changes the password; every other value
									// registers.
									if(flag==1){
										sendFindPwdHttp();
									}else{
										sendRegisterHttp();
									}
								}else{
									Toast.makeText(FindPwdActivity.this, "验证码已过期", Toast.LENGTH_SHORT).show();
								}
								
							}else{
								Toast.makeText(FindPwdActivity.this, "密码和确认密码不一致",
										Toast.LENGTH_SHORT).show();
							}
							
						}else{
							Toast.makeText(FindPwdActivity.this, getResources().getString(R.string.personal_pwd_check), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(FindPwdActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
			break;
		case R.id.id_get_auth_code:
			String telephone = etPhone.getText().toString();
			if(TextUtils.isEmpty(telephone)|| !CheckUtils.mobileCheck(telephone)){
				Toast.makeText(FindPwdActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}else{
				
				sendGetAuthCodeHttp(telephone);
				// Disabled at once so repeated taps cannot start another Timer; handler re-enables
				// it when the countdown ends.
				btnGetAuthCode.setEnabled(false);
				timer = new Timer();
				// Delay 0 and period 1000 ms give a tick now and then once a second. Each tick is
				// handed to handler as a Message because TimerTask runs off the main thread.
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						Message message = Message.obtain();
						message.what = COUNT_DOWN_TIME;
						handler.sendMessage(message);
					}
				}, 0, 1000);
			}
			
			break;
		}
		
	}

	private void sendFindPwdHttp() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        try{
        	// JSONObject.quote escapes and wraps each value, so quotes or backslashes typed by the
        	// user cannot break the JSON text. The whole command goes as the form field "json".
        	String json = "{\"cmd\":\"changePassword\",\"params\":{\"userName\":"+JSONObject.quote(phone)+",\"newPassword\":"+JSONObject.quote(password)+",\"code\":"+JSONObject.quote(authCode)+"}}";
            requestParams.put("json",json);
        }catch (Exception e){
            e.printStackTrace();
        }
        httpClient.post(webUrl, requestParams, new MyAsyncHttpResponseHandler(FindPwdActivity.this){
            @Override
            public void success(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("lulu", "忘记密码" + new String(responseBody));
                Gson gson = new Gson();
                LoginBackData gsonBakcLogin = gson.fromJson(new String(responseBody),LoginBackData.class);
                
                // Result "0" counts as success; any other value shows the server's note and stays
                // on this screen.
                if("0".equals(gsonBakcLogin.getResult())){
                	Toast.makeText(FindPwdActivity.this, "找回密码成功", Toast.LENGTH_SHORT).show();
                	Intent intent = new Intent(FindPwdActivity.this, LoginUI.class);
                    startActivity(intent);
                    finish();
                }else{
                	Toast.makeText(FindPwdActivity.this, gsonBakcLogin.getResultNote(),Toast.LENGTH_SHORT).show();
                }
            }
        });
	}

	private void sendRegisterHttp() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        try{
        	// Same JSON-in-form-field format as the password change. school, doMain and grade are
        	// sent empty, and the SMS code is not included.
        	String json = "{\"cmd\":\"register\",\"params\":{\"userName\":"+JSONObject.quote(phone)+",\"passWord\":"+JSONObject.quote(password)+",\"school\":\"\",\"doMain\":\"\",\"grade\":\"\"}}";
            requestParams.put("json",json);
        }catch (Exception e){
            e.printStackTrace();
        }
        httpClient.post(webUrl, requestParams, new MyAsyncHttpResponseHandler(FindPwdActivity.this){
            @Override
            public void success(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("lulu", "注册返回" + new String(responseBody));
                Gson gson = new Gson();
                LoginBackData gsonBakcLogin = gson.fromJson(new String(responseBody),LoginBackData.class);
                
                if("0".equals(gsonBakcLogin.getResult())){
                	Toast.makeText(FindPwdActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                	// Stores the returned user info before opening the main screen.
                	UserTools.saveUser(gsonBakcLogin.getUserinfo(), FindPwdActivity.this);
                	Intent intent = new Intent(FindPwdActivity.this, MainActivity.class);
                	startActivity(intent);
                	finish();
                }else{
                	Toast.makeText(FindPwdActivity.this, gsonBakcLogin.getResultNote(),Toast.LENGTH_SHORT).show();
                }
            }
        });
	}

	/**
	 * 发送网络请求获取验证码
	 * @param telephone
	 */
	private void sendGetAuthCodeHttp(final String telephone) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams mReqParams = new RequestParams();
		StringBuilder sb = new StringBuilder();      
        // Six draws of 0-9 give a code from 000000 to 999999. It is kept as a string, so a result
        // such as 042917 keeps its leading zero.
        Random random=new SecureRandom();  
        for(int i=0;i<6;i++){  
            sb.append(random.nextInt(10));
        }
        code = sb.toString();
        try {
			// The template value sets #code# to the generated code and is URL-encoded as UTF-8
			// before being added to the parameters.
			mReqParams.put("tpl_value", URLEncoder.encode("#code#="+code,"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		mReqParams.put("dtype", "json");
		mReqParams.put("tpl_id", 11244);
		mReqParams.put("key", "YOUR_SMS_API_KEY");
		mReqParams.put("mobile", telephone);
		client.get(getString(R.string.sms_url), mReqParams, new MyAsyncHttpResponseHandler(FindPwdActivity.this) {

			@Override
			public void success(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				Log.d("lulu", result);
				try {
					JSONObject json = new JSONObject(result);
					// getInt throws JSONException if error_code is missing or not a number, and
					// the catch then leaves codeMap unchanged, as a nonzero code does.
					int error_code = json.getInt("error_code");
					if(error_code != 0){
						Toast.makeText(FindPwdActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
					}else{
						// The phone comes from the final parameter captured at request time, not
						// from the text box, so a number edited afterwards fails the match at
						// submit.
						codeMap.put("phone", telephone);
						codeMap.put("code", code);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	
	}
	/**
	 * Joins each entry as key=value, with the value URL-encoded in UTF-8 and '&' after every pair.
	 * So {a=1, b="x y"} gives "a=1&b=x+y&" in the map's iteration order, an empty map gives "",
	 * and a null value becomes "null".
	 */
	public static String urlencode(Map<String, ?> data) {
		StringBuilder sb = new StringBuilder();
		for (java.util.Map.Entry<String, ?> i : data.entrySet()) {
		try {
			sb.append(i.getKey()).append("=").append(URLEncoder.encode(""+ i.getValue(), "UTF-8")).append("&");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		}
		return sb.toString();
	}
}
