package com.example.Utils;

import android.content.Context;

/**
 * Checks of the find-password/register and change-password forms, by the same rules as
 * DataCheck. The callers show their own messages.
 */
public class CheckUtils {

	public static boolean mobileCheck(String phone) {
		return DataCheck.isCellphone(phone);
	}

	public static boolean checkPassword(String pwd) {
		return DataCheck.ispass(pwd);
	}

	/**
	 * Whether the password and its confirmation are the same.
	 */
	public static boolean checkPassword(String pwd, String rePwd, Context context) {
		return pwd.equals(rePwd);
	}
}
