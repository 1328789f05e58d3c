/*
 * Reads and writes the signed-in user's profile in the private "userInfo" preferences file,
 * mapping seven keys to UserInfo fields.
 */
package com.example.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.example.Bean.UserInfo;

public class UserTools{
	/**
	 * Shared static handle that every getUser call replaces; saveUser uses its own editor instead.
	 */
	static SharedPreferences sp;
	
	public static UserInfo getUser(Context activity){
		UserInfo userinfo = new UserInfo();
		// The context must be an Activity because it is cast before use; any other Context throws
		// ClassCastException.
		sp = ((Activity)activity).getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Missing keys come back as "" for strings and 0 for the score, so a user who was never
		// saved yields an empty UserInfo; the "major" key fills DoMain.
		userinfo.setUserName(sp.getString("user", ""));
		userinfo.setUserIcon(sp.getString("icon", ""));
		userinfo.setNickName(sp.getString("nick", ""));
		userinfo.setSchool(sp.getString("school", ""));
		userinfo.setGrade(sp.getString("grade", ""));
		userinfo.setDoMain(sp.getString("major", ""));
		userinfo.setScore(sp.getInt("score", 0));
		return userinfo;
	}
	
	/**
	 * Every key here must match the ones getUser reads.
	 */
	public static void saveUser(UserInfo userInfo,Context activity) {
		SharedPreferences.Editor editor = activity.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE).edit();
		editor.putString("user", userInfo.getUserName());
		editor.putString("nick", userInfo.getNickName());
		editor.putString("icon", userInfo.getUserIcon());
		editor.putString("school", userInfo.getSchool());
		editor.putString("grade", userInfo.getGrade());
		editor.putString("major", userInfo.getDoMain());
		editor.putInt("score", userInfo.getScore());
		editor.commit();
	}
}
