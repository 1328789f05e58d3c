/*
 * Stand-in for Umeng Share's UMShareAPI. doOauthVerify signs in at once with the device's account
 * for the platform and answers onComplete on the main looper (action 0) with the keys "uid" (made
 * once per device and platform, a random id kept in the app's SharedPreferences), "name" (the
 * platform's name and the first six characters of the uid) and "iconurl" (""). No platform screen
 * is ever started, so onActivityResult has nothing to take.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

	private static final String PREFS = "umeng_socialize_stub";

	private final Context context;

	private UMShareAPI(Context context) {
		this.context = context.getApplicationContext();
	}

	public static UMShareAPI get(Context context) {
		return new UMShareAPI(context);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String key = "uid_" + platform.name();
		String uid = prefs.getString(key, null);
		if (uid == null) {
			uid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(key, uid).commit();
		}
		final Map<String, String> data = new HashMap<String, String>();
		data.put("uid", uid);
		data.put("name", platform.name() + "_" + uid.substring(0, 6));
		data.put("iconurl", "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, 0, data);
			}
		});
	}
}
