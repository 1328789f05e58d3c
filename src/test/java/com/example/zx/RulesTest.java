/*
 * Checks the input rules of DataCheck and CheckUtils with accepted and rejected examples, then
 * saves a UserInfo through UserTools and reads it back field by field. The second test runs under
 * Robolectric because saving and reading need an Android context.
 */
package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.Bean.UserInfo;
import com.example.Utils.CheckUtils;
import com.example.Utils.DataCheck;
import com.example.Utils.UserTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The form rules the account screens rest on, and the user kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void userNamesAndPasswordsFollowTheFormsRules() {
		assertTrue(DataCheck.isCellphone("13800000000"));
		// Eleven digits but a leading 2 is rejected, so the first digit counts and not only the
		// length.
		assertFalse(DataCheck.isCellphone("23800000000"));
		// Ten digits, one short, is rejected.
		assertFalse(DataCheck.isCellphone("1380000000"));
		assertTrue(DataCheck.isEmail("xueba@example.com"));
		assertFalse(DataCheck.isEmail("xueba@example"));
		// These four cases bound the accepted length at 6 to 16 characters: "abc12" has 5 and the
		// last has 17.
		assertTrue(DataCheck.ispass("abc123"));
		assertTrue(DataCheck.ispass("abcdefgh12345678"));
		assertFalse(DataCheck.ispass("abc12"));
		assertFalse(DataCheck.ispass("abcdefgh123456789"));
		assertFalse(DataCheck.ispass("abc 123"));
		assertTrue(CheckUtils.mobileCheck("13900000000"));
		// Non-ASCII characters make the password fail even though six ASCII letters follow.
		assertFalse(CheckUtils.checkPassword("密码abcdef"));
		// Two entries that differ by one character fail, with null as the third argument.
		assertFalse(CheckUtils.checkPassword("abc123", "abc124", null));
	}

	@Test
	public void theSavedUserReadsBack() {
		// A real Activity from Robolectric gives UserTools the context it stores through.
		Activity activity = Robolectric.setupActivity(Activity.class);
		UserInfo user = new UserInfo("13800000000", "北京大学", "小明", "2015年", "计算机");
		user.setUserIcon("http://127.0.0.1:18089/zx/files/avatar_blue.png");
		user.setScore(42);
		UserTools.saveUser(user, activity);
		UserInfo read = UserTools.getUser(activity);
		assertEquals("13800000000", read.getUserName());
		assertEquals("北京大学", read.getSchool());
		assertEquals("小明", read.getNickName());
		assertEquals("2015年", read.getGrade());
		assertEquals("计算机", read.getDoMain());
		// The icon URL must come back exactly as set.
		assertEquals(user.getUserIcon(), read.getUserIcon());
		assertEquals(42, read.getScore());
	}
}
