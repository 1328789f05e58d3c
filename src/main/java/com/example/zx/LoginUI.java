/*
 * Runs the sign-in screen. On start it reads the name saved under "name" in the "test"
 * preferences, and if one is there it opens MainActivity straight away. Otherwise the user either
 * types an account, which LoginMain checks before loginByAsyncHttpClientPost posts a "login"
 * command, or signs in through Sina or QQ. For those two, the OAuth result reaches umAuthListener
 * and autoLogin then posts an "Authlogin" command. A successful reply stores the user with
 * UserTools; only the typed login also writes the name back to preferences, so only it lets the
 * next launch skip this screen.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Autologin.AutoLogin;
import com.example.Autologin.BackData;
import com.example.Autologin.RequestLogin;
import com.example.Bean.LoginBackData;
import com.example.Bean.UserInfo;
import com.example.Utils.DataCheck;
import com.example.Utils.ProgressHUD;
import com.example.Utils.UserTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrivik.app.LXApplication;
import com.sina.weibo.sdk.utils.LogUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.apache.http.Header;

public class LoginUI extends Activity {

	// 定义控件
	private EditText name;
	private EditText pass;
	private TextView forgetPass;
	private TextView register;
	private Button login;
	private Context context;
	/**
	 * Obtained in onCreate and used to start OAuth in clicksina and clickqq, and to pass activity
	 * results back to the share SDK.
	 */
	private UMShareAPI mShareAPI = null;
	/**
	 * Receives the outcome of doOauthVerify; only onComplete goes on to sign in, while error and
	 * cancel just show a toast.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {

			Log.d("auth callbacl", "getting data" + data);

			// A null map ends here, with no toast and no request.
			if (data != null) {
				Log.d("auth callbacl", "getting data");
				if (platform == SHARE_MEDIA.SINA) {
					Log.d("lulu", "新浪" + data.toString());

				} else if (platform == SHARE_MEDIA.QQ) {
					Log.d("lulu", "QQ" + data.toString());

				}
				// The call below fills autoLogin's (nickname, pwd, userhead, username) parameters:
				// the platform's "name" becomes the nickname and "iconurl" becomes the userhead.
				Toast.makeText(getApplicationContext(), data.toString(),
						Toast.LENGTH_SHORT).show();
				// The platform's account signs in here under its uid.
				autoLogin(data.get("name"), data.get("uid"), data.get("iconurl"),
						data.get("uid"));
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "get fail",
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "get cancel",
					Toast.LENGTH_SHORT).show();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置显示view
		setContentView(R.layout.login);
		// Kept so the response handlers can pass this activity to UserTools.saveUser.
		context = this;
		mShareAPI = UMShareAPI.get(this);
		// 获取保存对象
		pre = getSharedPreferences("test", Context.MODE_PRIVATE);
		// 获取保存的值
		String nameString = pre.getString("name", null);
		//注册推送
		PushAgent mPushAgent = PushAgent.getInstance(context);
		// Push must be on, because LoginMain refuses to send a login until the push registration
		// id is non-empty.
		if(!mPushAgent.isEnabled())
		{
			mPushAgent.enable();
		}
		//设置通知声音
		mPushAgent.setNotificationPlaySound(1);
		LogUtil.d("lulu", "token="+token);
		// 判断如果存在，就自动进入程序
		if (nameString != null) {
			// With a saved name this opens MainActivity and finishes, but finish() does not return
			// early, so the rest of onCreate still wires up the views.
			Intent intent = new Intent(LoginUI.this, MainActivity.class);
			startActivity(intent);
			finish();
		}

		// 匹配控件
		name = (EditText) findViewById(R.id.username);
		pass = (EditText) findViewById(R.id.password);
		forgetPass = (TextView) findViewById(R.id.forgetpass);
		login = (Button) findViewById(R.id.login);

		// 忘记密码点击事件
		forgetPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent intent = new Intent(LoginUI.this,
                        FindPwdActivity.class);
                // FindPwdActivity gets flag 1 from this link and flag 0 from clickstudy; the extra
                // is the only difference between the two entry points.
                intent.putExtra("flag", 1);
                startActivity(intent);

			}
		});


		// 登陆点击事件
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 点击事件的判断
				LoginMain();

			}
		});
		// Keeps the order of entry: focusing the password box while the username is blank shows a
		// toast and moves focus back to the username box.
		pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 如果获得了焦点
				if (hasFocus == true) {
					// 再加一个判断文本内容是否为空的语句。
					String nameStr = name.getText().toString().trim();
					if (TextUtils.isEmpty(nameStr)) {
						pass.setFocusable(true);
						Toast.makeText(getApplication(),
								"用户名不能为空！", Toast.LENGTH_SHORT)
								.show();
						name.requestFocus();
					}
				}
			}
		});
	}

	// 登陆验证方法
	public void LoginMain() {

		// The checks run in a fixed order and stop at the first failure, each with its own toast.
		// They are: both fields filled; a username that is an email or a cellphone number; a
		// password accepted by DataCheck.ispass; and a non-empty Umeng registration id. Only when
		// all pass is the request sent, with the trimmed values and that id as the token.
		String nameStr = name.getText().toString().trim();
		String passStr = pass.getText().toString().trim();
		// 首先判断用户名和密码是否为空如果为空就提示，不发送数据刷新等操作
		if ((!TextUtils.isEmpty(nameStr)) && (!TextUtils.isEmpty(passStr))) {
			// 验证用户名合法性，合法就发送登陆请求
			if (DataCheck.isEmail(nameStr)
					|| DataCheck.isCellphone(nameStr)) {
				// 验证密码合法性
				if (DataCheck.ispass(passStr)) {
					//获取设备token
					if(TextUtils.isEmpty(UmengRegistrar.getRegistrationId(LoginUI.this))){
						// An empty id means push registration has not finished yet, and nothing
						// retries, so the user must tap login again.
						Toast.makeText(getApplicationContext(),
								"正在加载，请稍后", Toast.LENGTH_SHORT).show();
						}
						else{
					loginByAsyncHttpClientPost(nameStr, passStr,UmengRegistrar.getRegistrationId(LoginUI.this));}
				} else {
					Toast.makeText(getApplication(), "密码不合法", Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				Toast.makeText(getApplication(), "用户名不合法", Toast.LENGTH_SHORT)
						.show();
			}
		}

		else {

			Toast.makeText(getApplication(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 忘记密码
	 * @param view
	 */
	public void clickstudy(View view){
		// Opens the same screen as the forgetPass link, but with flag 0.
		Intent intent = new Intent(this,FindPwdActivity.class);
		intent.putExtra("flag", 0);
		startActivity(intent);
	}
	

	// 用户名SharedPreferences
	private String token;
	/**
	 * Saves the signed-in name under the key that onCreate checks and MainActivity.exit clears.
	 * pre is fetched here if it is still null, and commit() writes synchronously, so the name is
	 * stored before MainActivity starts.
	 */
	private void Write(String name) {
		if (pre == null) {
			pre = getSharedPreferences("test", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = pre.edit();
		edit.putString("name", name);
		edit.commit();
	}

	/**
	 * These fields are static, so every LoginUI instance shares them, and each login call replaces
	 * client with a new AsyncHttpClient.
	 */
	static AsyncHttpClient client ;
	static SharedPreferences pre = null;
	static UserInfo ui;

	/**
	 * Posts a single form field, "json", to the R.string.url address. AsyncHttpResponseHandler
	 * runs its callbacks on the thread that created it, here the UI thread, so they can show
	 * toasts and start activities directly.
	 */
	private void loginByAsyncHttpClientPost(String name, String pass,String token) {
		client = new AsyncHttpClient();
		LXApplication.TAG="login";
		RequestParams requestParams = new RequestParams();
		// 用Gson转义各字段值，避免破坏JSON结构
		Gson escaper = new Gson();
		// For example, a username of a"b is written as "a\"b", so the embedded quote cannot end
		// the string early.
		String json = "{\"cmd\":\"login\",\"params\":{\"userName\":" + escaper.toJson(name)
				+ ",\"passWord\":" + escaper.toJson(pass) + ",\"token\":" + escaper.toJson(token) + "}}";
		requestParams.put("json", json);
		Log.d("lulu", "登陆参数"+name);
		client.post(getString(R.string.url), requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						Toast.makeText(LoginUI.this, "登录中，请稍后...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The body is decoded with the platform default charset; "0" in result
						// means success, and any other value shows the server's resultNote.
						Gson gson = new Gson();
						LoginBackData data = gson.fromJson(
								new String(responseBody),
								new TypeToken<LoginBackData>() {
								}.getType());
						String resultcode = data.getResult();
						if ("0".equals(resultcode)) {
							Intent intent = new Intent(LoginUI.this,
									MainActivity.class);
							Toast.makeText(LoginUI.this, "登录成功",
									Toast.LENGTH_SHORT).show();
							// 让登陆的用户信息保存到手机客户端
							UserInfo userInfo = data.getUserinfo();
							// The user is saved before MainActivity starts, because its onResume
							// reads the avatar URL from UserTools.getUser.
							UserTools.saveUser(userInfo, context);
							// Here name is the method's String parameter, which shadows the
							// EditText field, so the trimmed username is what gets stored.
							Write(name);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(getApplication(),
									data.getResultNote(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Network or HTTP errors only show the internet_fail text; the fields keep
						// their input for another try.
						Toast.makeText(getApplication(), R.string.internet_fail, Toast.LENGTH_SHORT).show();
					}
				});
	}
	

	public void clicksina(View view) {
		// The result comes back through onActivityResult and ends in umAuthListener.
		mShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, umAuthListener);
	}

	ProgressHUD mProgressHUD;
	String userName;
	String userIcon;
	String nikeName;
	String passWord;

	private void getData() {
	}

	public void clickqq(View view) {
		mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the share SDK, which reads from it the OAuth reply for an
		// authorization started by clicksina or clickqq.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	private void autoLogin(String nickname, String pwd, String userhead,
			String username) {
		// Wraps an AutoLogin in a RequestLogin with command "Authlogin", serialises it with Gson
		// and posts it like the typed login. Either result opens MainActivity: "0" first saves the
		// reply's profile, and any other result toasts resultnote. No name is written to
		// preferences here.
		client = new AsyncHttpClient();
		LXApplication.TAG="autologin";
		AutoLogin user = new AutoLogin(username, pwd, userhead, nickname);
		RequestLogin login = new RequestLogin("Authlogin", user);
		Gson gson = new Gson();
		String gsonString = gson.toJson(login);
		RequestParams requestParams = new RequestParams();
		requestParams.put("json", gsonString);
		client.post(getString(R.string.url), requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Gson gson = new Gson();
						BackData data = gson.fromJson(
								new String(responseBody),
								new TypeToken<BackData>() {
								}.getType());
						String resultcode = data.getResult();
						String resultnote = data.getResultNote();
						if ("0".equals(resultcode)) {
							ui = new UserInfo();
							ui.setUserIcon(data.getUserIcon());
							ui.setUserName(data.getUserName());
							ui.setNickName(data.getNikeName());
							// grade is copied only when present; otherwise ui keeps whatever new
							// UserInfo() set.
							if (data.getGrade() != null) {
								ui.setGrade(data.getGrade());
							}
							ui.setDoMain(data.getDoMain());
							ui.setSchool(data.getSchool());
							// score arrives as text, so "120" becomes 120, and Integer.parseInt
							// throws on null or non-digit text.
							ui.setScore(Integer.parseInt(data
									.getScore()));
							UserTools.saveUser(ui, context);
							Intent intent = new Intent(LoginUI.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(LoginUI.this,
									MainActivity.class);
							startActivity(intent);
							finish();
							Toast.makeText(getApplication(), resultnote,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					// A failed request leaves the user on this screen with no message.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

}
