/*
 * An Activity that edits one field of the stored user profile: the nickname, the school or the
 * DoMain field, picked by the hint string the caller passes in. onCreate reads the stored user and
 * the hint. clicksubmit copies the stored fields into a new UserInfo, puts the typed text into the
 * chosen field and saves it locally. alterUserInfo then sends the edit to the server, and its
 * callbacks either close the screen or save the earlier snapshot again.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.Bean.RequestAlterUser;
import com.example.Bean.ResponsePhoto;
import com.example.Bean.UserInfo;
import com.example.Utils.ProgressHUD;
import com.example.Utils.UserTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class AlterUser extends Activity {
	private EditText alter_info;
	ImageView back;
	private Button submit;
	Context context;
	UserInfo ui=new UserInfo();
	/**
	 * Snapshot of the stored user taken in onCreate. It supplies the unchanged fields and is what
	 * the callbacks save back to undo a rejected edit.
	 */
	UserInfo userinfo;
	ProgressHUD mProgressHUD;
	/**
	 * Static, but a new client is assigned on every submit.
	 */
	static AsyncHttpClient client;
	String hint;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_user);
		context=this;
		userinfo=UserTools.getUser(context);
		alter_info=(EditText)findViewById(R.id.alter_info);
		back=(ImageView)findViewById(R.id.id_title_back);
		submit=(Button)findViewById(R.id.submit);
		String tip=getIntent().getStringExtra("hint");
		alter_info.setHint(tip);
		// Reading the hint back from the EditText makes the branch strings in clicksubmit match
		// whatever the caller sent. A missing extra leaves this null, so no branch matches.
		hint=(String) alter_info.getHint();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  finish();
			}
		});
	}
	// The hint passed in by the caller decides which field is being edited
	public void clicksubmit(View view){
		String alterinfo=alter_info.getText().toString().trim();
		// The balance is copied as well, whichever field is edited, so saving does not zero it.
		ui.setScore(userinfo.getScore());
		if("新的昵称".equals(hint)){
			ui.setNickName(alterinfo);
			ui.setUserName(userinfo.getUserName());
			ui.setUserIcon(userinfo.getUserIcon());
			ui.setSchool(userinfo.getSchool());
			ui.setGrade(userinfo.getGrade());
			ui.setDoMain(userinfo.getDoMain());
			UserTools.saveUser(ui, context);
		}else if("新的学校".equals(hint)){
			ui.setSchool(alterinfo);
			ui.setUserName(userinfo.getUserName());
			ui.setUserIcon(userinfo.getUserIcon());
			ui.setNickName(userinfo.getNickName());
			ui.setGrade(userinfo.getGrade());
			ui.setDoMain(userinfo.getDoMain());
			UserTools.saveUser(ui, context);
		}else if("新的专业".equals(hint)){
			ui.setDoMain(alterinfo);
			ui.setUserName(userinfo.getUserName());
			ui.setUserIcon(userinfo.getUserIcon());
			ui.setSchool(userinfo.getSchool());
			ui.setNickName(userinfo.getNickName());
			ui.setGrade(userinfo.getGrade());
			UserTools.saveUser(ui, context);
		}
		// Runs even when no branch matched. The local copy is saved before the server replies, and
		// the stored user is put back if the server refuses the edit or cannot be reached.
		alterUserInfo(userinfo.getUserName(), ui.getSchool(),ui.getNickName(), ui.getGrade(), ui.getDoMain());
	}
	/**
	 * Callers must pass the arguments in this order (user, school, nickName, grade, doMain),
	 * because they go positionally into the UserInfo constructor.
	 */
	private void alterUserInfo(String user,String school,String nickName,String garde,String doMain){
		client = new AsyncHttpClient();

		// This local shadows the field of the same name, which is why the callbacks refer to
		// AlterUser.this.userinfo to reach the snapshot.
		UserInfo userinfo = new UserInfo(user, school,nickName,garde,doMain);

		// Wraps the user in a request tagged with the action name "editUserInfo".
		RequestAlterUser alter = new RequestAlterUser("editUserInfo", userinfo);

		Gson gson = new Gson();
		String gsonString = gson.toJson(alter);
		System.out.println("============================" + gsonString);

		RequestParams requestParams = new RequestParams();
		// The whole JSON body travels as one "json" query parameter on a GET request.
		requestParams.put("json", gsonString);
		client.get(getString(R.string.url), requestParams,
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onStart() {
						super.onStart();
						Toast.makeText(getApplicationContext(), "正在提交数据,请稍后...",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Gson gson1 = new Gson();
						// Only the result code and the result note of the parsed response are
						// read.
						ResponsePhoto data = gson1.fromJson(new String(
								responseBody),
								new TypeToken<ResponsePhoto>() {
								}.getType());
						final String resultcode = data.getResult();
						final String resultnote = data.getResultNote();
						// Result "0" means the server accepted the edit. The locally saved copy
						// stays, and finish returns to the previous screen with the server's note
						// shown.
						if ("0".equals(resultcode)) {
							Toast.makeText(getApplication(),
									data.getResultNote(), Toast.LENGTH_SHORT).show();
							finish();

						} else{
							// Any other code puts the pre-edit snapshot back in storage but keeps
							// the screen open for another try.
							UserTools.saveUser(AlterUser.this.userinfo, context);
							Toast.makeText(getApplication(),
									data.getResultNote(), Toast.LENGTH_SHORT).show();
							}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Transport or HTTP failures undo the local save the same way.
						UserTools.saveUser(AlterUser.this.userinfo, context);
						Toast.makeText(getApplication(), R.string.internet_fail, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});

	}
	
}
