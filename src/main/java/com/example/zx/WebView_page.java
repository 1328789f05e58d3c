package com.example.zx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * A web page in the app: the "url" extra, titled by the "title" extra.
 */
public class WebView_page extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		((TextView) findViewById(R.id.id_custom_title)).setText(getIntent()
				.getStringExtra("title"));
		findViewById(R.id.id_title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		WebView webView = (WebView) findViewById(R.id.id_webview);
		// Links open in this page rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
