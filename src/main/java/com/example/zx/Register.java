/*
 * Runs a registration screen. The grade button shows a date, first today and then whatever the
 * date picker returns, and that text is sent as the grade. Register(View) checks the form and
 * hands the values to registerByAsyncHttpClientPost, which sends nothing until an Umeng
 * registration id exists and then attaches it as the user's token. The register command is
 * serialised by Gson and posted under a "json" parameter. A result of "0" opens LoginUI and closes
 * this screen; any other reply, or a network failure, only shows a toast.
 */
package com.example.zx;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.Bean.LoginBackData;
import com.example.Bean.User;
import com.example.Bean.UserLogin;
import com.example.Utils.DataCheck;
import com.example.Utils.ProgressHUD;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.UmengRegistrar;

import java.util.Calendar;

import org.apache.http.Header;

public class Register extends Activity {

	private EditText username, school, major, pass, repass;
	private Button grade;
	private ImageView back;
	/**
	 * Id passed to showDialog; onCreateDialog builds the date picker only for this value.
	 */
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Static, so all instances share it, and each registration attempt replaces it with a new
	 * client.
	 */
	static AsyncHttpClient client;
	private int mYear;
	/**
	 * Zero-based as Calendar and DatePicker give it, so the displayed text adds 1.
	 */
	private int mMonth;
	private int mDay;
	Calendar currentDate;
	ProgressHUD mProgressHUD;
	private Button register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		username = (EditText) this.findViewById(R.id.r_edituser);
		school = (EditText) this.findViewById(R.id.r_shcool);
		major = (EditText) this.findViewById(R.id.r_major);
		grade = (Button) this.findViewById(R.id.r_grade);
		pass = (EditText) this.findViewById(R.id.r_pass);
		repass = (EditText) this.findViewById(R.id.r_repass);
		back = (ImageView) this.findViewById(R.id.r_back_icon);
		currentDate = Calendar.getInstance();
		mYear = currentDate.get(Calendar.YEAR);
		mMonth = currentDate.get(Calendar.MONTH);
		mDay = currentDate.get(Calendar.DAY_OF_MONTH);

		// No zero padding is added: a day in March, month 2, with day 5 shows as year-3-5.
		grade.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1)).append("-").append(mDay));

	}

	public void Register(View view) {
		String username1, school1, major1, grade1, pass1, repass1;
		username1 = username.getText().toString().trim();
		school1 = school.getText().toString().trim();
		major1 = major.getText().toString().trim();
		grade1 = grade.getText().toString().trim();
		Log.e("this.grade.getText().toString().trim()", "9------------------"+grade1);
		pass1 = pass.getText().toString().trim();
		repass1 = repass.getText().toString().trim();
		Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd----", username1 + "---" + school1 + "---" + major1 + "---"
				+ grade1 + "---");
		// Only the username and both passwords are required; school and major may be blank.
		if (TextUtils.isEmpty(username1) || TextUtils.isEmpty(pass1)
				|| TextUtils.isEmpty(repass1)) {
			Toast.makeText(this.getApplication(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// Checks run in a fixed order and only the first failure is reported: empty fields,
			// then the username form, then the password match, then DataCheck.ispass.
			if (DataCheck.isEmail(username1) || DataCheck.isCellphone(username1)) {
				// Both passwords were trimmed above, so leading or trailing spaces do not affect
				// the match.
				if (pass1.equals(repass1)) {
					if (DataCheck.ispass(pass1)) {
						System.out.println("\ufffd\ufffd\ufffd\ub8fa-------");
						registerByAsyncHttpClientPost(username1, school1, major1, grade1,
								pass1);
					} else {
						Toast.makeText(this.getApplication(),
								"密码必须由6-16位数字或则英文字母组成", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this.getApplication(), "您输入的密码不一致",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this.getApplication(), "用户名必须是手机号或邮箱", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	public void registerByAsyncHttpClientPost(String username1, String school1,
			String major1, String grade1, String pass1) {
		client = new AsyncHttpClient();
		User user = new User(username1, pass1, school1, major1, grade1);
		// Without an Umeng registration id no request is sent, and the user is told loading is not
		// finished and to wait.
		if (TextUtils.isEmpty(UmengRegistrar.getRegistrationId(this))) {
			Toast.makeText(this, "还未加载完成，请稍后", Toast.LENGTH_SHORT).show();
		}else{
		// The id is read a second time here and stored on the User as its token.
		user.setToken(UmengRegistrar.getRegistrationId(this));
		UserLogin userLogin = new UserLogin("register", user);
		Gson gson = new Gson();
		String json = gson.toJson(userLogin);
		RequestParams rParams = new RequestParams();
		rParams.put("json", json);
		client.post(getString(R.string.url), rParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						LoginBackData registerBack = new Gson().fromJson(
								new String(arg2),
								new TypeToken<LoginBackData>() {
								}.getType());

						// Both result and resultNote come from the reply; the server's note is the
						// toast text whether or not registration succeeded.
						String resultcode = registerBack.getResult();
						String resultnote = registerBack.getResultNote();
						
						if ("0".equals(resultcode)) {
							Toast.makeText(Register.this.getApplication(),
									resultnote, Toast.LENGTH_SHORT).show();
							Intent i = new Intent(Register.this
									.getApplication(), LoginUI.class);
							Register.this.startActivity(i);
							
							// Finishing removes the form from the back stack, so going back from
							// LoginUI does not return here.
							Register.this.finish();
						} else {
							Toast.makeText(Register.this.getApplication(),
									resultnote, Toast.LENGTH_SHORT).show();

						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// Only a toast is shown; the entered values stay in the form for another
						// attempt.
						Toast.makeText(Register.this.getApplication(), R.string.internet_fail, Toast.LENGTH_SHORT).show();
					}

				});
	}
	}

	public void clickback(View v) {
		finish();
	}

	public void clickgrade(View v) {
		// showDialog builds the dialog through onCreateDialog on first use and reuses it
		// afterwards, so the picker's starting date is the one held when it was first opened.
		showDialog(DATE_DIALOG_ID);
		Log.e("==============","\ufffd\ufffd\u0467\ufffd\ufffd\ufffd\ufffdpp-----");
		

	}

	/**
	 * Stores the picked date and rewrites the button in the same unpadded year-month-day format as
	 * onCreate.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			grade.setText(new StringBuilder().append(mYear).append("-")
					.append((mMonth + 1)).append("-").append(mDay));
		}

	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any other id yields no dialog.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
		

	}
}
