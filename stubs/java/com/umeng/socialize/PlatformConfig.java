/*
 * Stand-in for Umeng Share's PlatformConfig: takes the app keys it is given. Nothing is sent to
 * the platforms, so the keys are not kept.
 */
package com.umeng.socialize;

public class PlatformConfig {

	public static void setSinaWeibo(String key, String secret) {
	}

	public static void setQQZone(String id, String key) {
	}
}
