/*
 * Stand-in for MuPDF's MuPDFActivity, without a renderer: a plain screen that opens the file in
 * the intent's data (a path or a file:// URI) and shows the "docname" extra and the file's size
 * in bytes, or that the file is missing.
 */
package com.artifex.mupdflib;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		File file = new File(uri == null ? "" : uri.getPath());
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		TextView name = new TextView(this);
		name.setTextSize(20);
		name.setText(getIntent().getStringExtra("docname"));
		layout.addView(name);
		TextView size = new TextView(this);
		size.setText(file.isFile() ? file.length() + " bytes" : "File not found: " + file.getPath());
		layout.addView(size);
		setContentView(layout);
	}
}
