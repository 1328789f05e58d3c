/*
 * Stand-in for Umeng Share's PlatformConfig: keeps the app keys it is given. Nothing is sent to
 * the platforms, so nothing reads them.
 */
package com.umeng.socialize;

public class PlatformConfig {

	private static String sinaWeiboKey;
	private static String sinaWeiboSecret;
	private static String qqZoneId;
	private static String qqZoneKey;

	public static void setSinaWeibo(String key, String secret) {
		sinaWeiboKey = key;
		sinaWeiboSecret = secret;
	}

	public static void setQQZone(String id, String key) {
		qqZoneId = id;
		qqZoneKey = key;
	}
}
