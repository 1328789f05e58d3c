package com.example.Utils;

import org.apache.http.Header;

import android.content.Context;
import android.widget.Toast;

import com.example.zx.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Handler shared by the screens' requests. A reply with a success status goes to success(); a
 * failure tells the user the network failed. The reply body is handed on as it is, so it also
 * serves URLs outside the app's own server.
 */
public abstract class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
	protected Context context;

	public MyAsyncHttpResponseHandler(Context context) {
		this.context = context;
	}

	public abstract void success(int statusCode, Header[] headers, byte[] responseBody);

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		success(statusCode, headers, responseBody);
	}

	/**
	 * Subclasses that override this call super to keep the message.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(context, context.getResources().getString(R.string.internet_fail), Toast.LENGTH_SHORT).show();
	}
}
