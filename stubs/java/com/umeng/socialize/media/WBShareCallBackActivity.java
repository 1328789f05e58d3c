/*
 * Stand-in for Umeng Share's WBShareCallBackActivity, the screen Weibo answers a share through.
 * No share goes to Weibo, so there is never an answer to take: it closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
