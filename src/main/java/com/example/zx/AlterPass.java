/*
 * Change-password screen: it reads the current password, the new one and its confirmation,
 * validates them, and posts an editPassword command for the user name taken from the launching
 * intent's "user" extra. A tap on submit runs alterPass, which calls requestAlterPass only after
 * every check passes. On a "0" result the screen shows the server's note, clears the "test"
 * preferences and closes; on any other result it shows the note and stays open.
 */
package com.example.zx;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.ResponsePhoto;
import com.example.Utils.CheckUtils;
import com.example.Utils.ProgressHUD;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class AlterPass extends Activity {
	ImageView back;
	private EditText pass;
	private EditText repass;
	private EditText newPwd;
	private TextView submit;
	
	ProgressHUD mProgressHUD;
	AsyncHttpClient client;
	
	String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		back = (ImageView) findViewById(R.id.id_title_back);
		pass = (EditText) findViewById(R.id.id_origin_pwd);
		repass = (EditText) findViewById(R.id.id_pwd_again);
		newPwd = (EditText) findViewById(R.id.id_pwd);
		submit = (TextView) findViewById(R.id.id_register_ok);
		// The account name comes only from the intent, so a launch without the "user" extra sends
		// no real user name.
		name = getIntent().getStringExtra("user");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlterPass.this.finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alterPass();
			}
		});
	}

	public void alterPass(){
		String pass = this.pass.getText().toString().trim();
		String repass = this.repass.getText().toString().trim();
		String newpass = this.newPwd.getText().toString().trim();
		// Each of the three fields must first pass the one-argument checkPassword; if any fails,
		// one shared message is shown and nothing is sent.
		if(!CheckUtils.checkPassword(pass) || !CheckUtils.checkPassword(repass) || !CheckUtils.checkPassword(newpass)){
			Toast.makeText(this, getResources().getString(R.string.personal_pwd_check), Toast.LENGTH_SHORT).show();
		}else 
		     if(!CheckUtils.checkPassword(repass,newpass,this)){
		    	 Toast.makeText(this, "密码和确认密码不一致", Toast.LENGTH_SHORT).show();
		     }else{
		    	 // Only the current and new passwords go to the server; the confirmation is used
		    	 // just for the local check.
		    	 requestAlterPass(name, pass, newpass);//user name,old pass,new pass

		     }
		}
	
	public void requestAlterPass(String name,String oldPwd,String pass){
		client = new AsyncHttpClient();
		Gson gson = new Gson();
		RequestParams requestParams = new RequestParams();
		// quote() escapes each value and wraps it in quotes. The key names are sent exactly as
		// written, so any change must match the server's names.
		String json = "{\"cmd\":\"editPassword\",\"params\":{\"oldPasswrod\":"+JSONObject.quote(oldPwd)+",\"newPassword\":"+JSONObject.quote(pass)+",\"userName\":"+JSONObject.quote(name)+"}}";
		Log.d("lulu", "修改密码参数"+name);
		requestParams.put("json", json);
		 client.post(getString(R.string.url),requestParams,new AsyncHttpResponseHandler() {
				
				@Override
				public void onStart() {
					super.onStart();
					// Shown as soon as the request starts, before any reply, to tell the user that
					// submission is in progress.
					Toast.makeText(getApplicationContext(), "正在提交数据，请稍后...", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onSuccess(int i, Header[] arg1, byte[] arg2) {
					Log.d("lulu", "修改密码返回"+(new String(arg2)));
					Gson gson = new Gson();
					// The reply is parsed into ResponsePhoto, whose result and resultNote fields
					// drive the branch below.
					ResponsePhoto data = gson.fromJson(new String(arg2), new TypeToken<ResponsePhoto>() {}.getType());
					if("0".equals(data.getResult())){
						Toast.makeText(AlterPass.this.getApplication(), data.getResultNote(), Toast.LENGTH_SHORT).show();
						// Clears every entry in the "test" preferences, so the saved login name too.
						// commit() finishes before the activity closes.
						SharedPreferences pre = getSharedPreferences("test", MODE_PRIVATE); 
						pre.edit().clear().commit();
						AlterPass.this.finish();
					}else{
						Toast.makeText(AlterPass.this.getApplication(), data.getResultNote(), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					
				}
			});
	}
}
