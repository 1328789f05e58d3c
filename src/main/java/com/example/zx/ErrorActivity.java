/*
 * Lets the user report an error in a book section. It reads the section and book passed in and
 * shows the book's cover and name. On submit it sends the entered text, the section id and the
 * current user name as a "feedBackBookError" request. A reply with result "0" clears the field and
 * closes the screen, and any other result shows a failure toast.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.BookBean;
import com.example.Bean.TuijianBooksBean;
import com.example.Utils.UserTools;
import com.example.view.OnCommTitleInterFace;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorActivity extends Activity 
implements OnCommTitleInterFace{

	/**
	 * Section the report is about; its section id is the value the request sends.
	 */
	BookBean bookdir;
	/**
	 * Optional book, used only for the header.
	 */
	TuijianBooksBean bookbean;
	EditText erroredit;
	String url;
	String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error);
		Intent it = getIntent();
		bookdir = (BookBean) it.getSerializableExtra("bookdir");
		bookbean=(TuijianBooksBean) it.getSerializableExtra("bookbean");
		// finish() only schedules closing, so the rest of onCreate still runs, and id stays null
		// when no section was passed.
		if (bookdir != null) {
			id = bookdir.getSection_id();
		} else {
			Toast.makeText(this, "服务器繁忙，请稍后再试 ", Toast.LENGTH_SHORT).show();
			finish();
		}
		url=ErrorActivity.this.getString(R.string.url);
		erroredit = (EditText) ErrorActivity.this.findViewById(R.id.editText1);
		Button errorsub = (Button) ErrorActivity.this.findViewById(R.id.button1);
		ImageView bookimage=(ImageView) findViewById(R.id.imageView1);
		TextView bookname=(TextView) findViewById(R.id.textView1);
		// The header is filled only when a book with a cover URL was passed; otherwise the name
		// and image stay as the layout sets them.
		if(bookbean!=null){
		if (bookbean.getBookUrl() != null) {
			bookname.setText(bookbean.getBookName());
			Picasso.with(ErrorActivity.this).load(bookbean.getBookUrl()).into(bookimage);
		}
		}
		errorsub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String error = erroredit.getText().toString();
				// Only a completely empty field is refused; text of spaces counts as content.
				if (!TextUtils.isEmpty(error)) {
					try {
						sendHttp(id, UserTools.getUser(ErrorActivity.this).getUserName(),
								error);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), "内容为空", 1000)
							.show();
				}
			}
		});
	}

	public void sendHttp(String id, String name, String content)
			throws UnsupportedEncodingException {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// values are inserted directly so one value can never be rewritten by a later one
		String request = "{\"cmd\":\"feedBackBookError\",\"params\":{\"sectionID\":" + JSONObject.quote(id)
				+ ",\"username\":" + JSONObject.quote(name)
				+ ",\"feedContent\":" + JSONObject.quote(content) + "}}";
		params.put("json", request);
		httpClient.get(url, params, new AsyncHttpResponseHandler() {

			// onFailure does nothing, so a network failure leaves the screen as it is, with no
			// message.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {

				String json = new String(body);
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(json);
					// Expects "result" to be a string; a missing key throws JSONException, which
					// is only logged.
					String result = (String) jsonobj.get("result");
					System.out.println(result);
					if (result.equals("0")) {
						Toast.makeText(ErrorActivity.this.getApplicationContext(),
								"提交成功", 1000).show();
						erroredit.setText("");
						finish();
					} else {
						Toast.makeText(ErrorActivity.this.getApplicationContext(),
								"提交失败!服务器繁忙,请稍后再试", 1000)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	public void commTitleLeftButton(Button titleLeftButton) {
		// Only the icon is set here; no click listener is attached to this button in this class.
		titleLeftButton.setBackgroundResource(R.drawable.backwhite);
	}

	@Override
	public void commTitleRightButton(Button titleRightButton) {

	}

	@Override
	public void commTitleTextView(TextView titleTextView) {
		titleTextView.setText("上报错误");
	}

	@Override
	public void commTitleRightButton2(Button titleRightButton) {

	}
}
