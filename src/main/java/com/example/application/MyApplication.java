/*
 * Sets up process-wide services when the app starts: it enables the push agent, registers app keys
 * for two social platforms, and configures the global image loader singleton. The push agent
 * reports the device token through an asynchronous callback that writes it into the static token
 * field. Until that callback runs, getToken() returns the initial value.
 */
package com.example.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

public class MyApplication extends Application {
	public static String token = "";
	public static String downloadApkUrl;
	@Override
	public void onCreate() {
		super.onCreate();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable(new IUmengRegisterCallback() {

			@Override
			public void onRegistered(String devide_token) {
				// This may run after onCreate has returned, so code that reads token early can
				// still see the initial value.
				setToken(devide_token);
				Log.d("lulu", "application token"+token);
			}
		});
	
		Log.e("lulu",mPushAgent.isEnabled()+"");
		//SDK 初始化
        //QQ和QQ空间的appid和appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        
        // 新浪微博appkey和appsecret
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY","YOUR_WEIBO_APP_SECRET");
		
		 this.initImageLoader(getApplicationContext());
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		MyApplication.token = token;
	}

	public static  void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// NORM_PRIORITY is 5, so loader threads run at priority 3, below normal UI work.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.discCacheFileNameGenerator(new Md5FileNameGenerator());
		config.memoryCache(new WeakMemoryCache());
		// 8 * 1024 * 1024 = 8,388,608 bytes is the limit for the disk cache.
		config.discCacheSize(8 * 1024 * 1024);
		// With LIFO, the most recently requested image loads first, which favours rows the user
		// has just scrolled to.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(config.build());
	}
}
