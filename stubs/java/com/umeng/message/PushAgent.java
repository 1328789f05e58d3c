/*
 * Stand-in for Umeng Push's PushAgent: enable() marks push enabled, gives the device its
 * registration id at once (see UmengRegistrar) and hands it to the callback's onRegistered on the
 * main looper. Both are kept in the app's SharedPreferences. No message is ever pushed.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

	private static final String KEY_ENABLED = "enabled";

	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void enable() {
		enable(null);
	}

	public void enable(final IUmengRegisterCallback callback) {
		UmengRegistrar.prefs(context).edit().putBoolean(KEY_ENABLED, true).commit();
		final String registrationId = UmengRegistrar.register(context);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(registrationId);
				}
			});
		}
	}

	public boolean isEnabled() {
		return UmengRegistrar.prefs(context).getBoolean(KEY_ENABLED, false);
	}

	/** No message is pushed, so there is no notification to sound. */
	public void setNotificationPlaySound(int mode) {
	}
}
