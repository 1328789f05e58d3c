package com.example.Utils;

/**
 * Format checks of the login and register forms, also behind CheckUtils. The text must not be
 * null; it is matched as given, so surrounding spaces fail.
 */
public class DataCheck {

	/**
	 * An e-mail address: name@domain with at least one dot in the domain.
	 */
	public static boolean isEmail(String str) {
		return str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isCellphone(String str) {
		return str.matches("1\\d{10}");
	}

	/**
	 * A password of 6 to 16 digits or English letters.
	 */
	public static boolean ispass(String str) {
		return str.matches("[0-9A-Za-z]{6,16}");
	}
}
