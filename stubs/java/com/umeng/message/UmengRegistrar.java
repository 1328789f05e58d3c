/*
 * Stand-in for Umeng Push's UmengRegistrar: the device's registration id. It is made (a random
 * UUID) the first time push is enabled and kept in the app's SharedPreferences; before that it is
 * "".
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

	private static final String PREFS = "umeng_push_stub";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_REGISTRATION_ID, "");
	}

	/** Makes the registration id if the device has none yet, and returns it. */
	static String register(Context context) {
		String id = getRegistrationId(context);
		if (id.length() == 0) {
			id = UUID.randomUUID().toString();
			prefs(context).edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}

	static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
