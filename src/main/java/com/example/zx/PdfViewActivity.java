/*
 * Runs only the base onCreate and sets no layout, so it shows an empty window.
 */
package com.example.zx;

import android.app.Activity;
import android.os.Bundle;

public class PdfViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
