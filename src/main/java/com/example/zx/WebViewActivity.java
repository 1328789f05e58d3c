package com.example.zx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.Bean.BookBean;

/**
 * Shows a section that is not a PDF (the "bookdir" extra), with the way into the error report,
 * which gets this screen's extras ("bookdir" and "bookbean").
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		BookBean bookdir = (BookBean) getIntent().getSerializableExtra("bookdir");
		((TextView) findViewById(R.id.id_custom_title)).setText(bookdir
				.getSectionName());
		findViewById(R.id.id_title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.id_web_error).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(WebViewActivity.this,
								ErrorActivity.class);
						intent.putExtras(getIntent());
						startActivity(intent);
					}
				});
		WebView webView = (WebView) findViewById(R.id.id_webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(bookdir.getSectionUrl());
	}
}
