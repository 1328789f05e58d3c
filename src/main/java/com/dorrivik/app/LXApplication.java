/*
 * Registers Sina Weibo and QQ Zone credentials with Umeng's PlatformConfig once, when the
 * application process starts.
 */
package com.dorrivik.app;

import android.app.Application;

import com.umeng.socialize.PlatformConfig;

public class LXApplication extends Application {

    public static String TAG;

    @Override
    public void onCreate() {
        super.onCreate();
        // Key first, then secret.
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }
}
