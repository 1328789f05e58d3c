/*
 * Drives the signed-in main screen under Robolectric and checks what each action starts. The
 * screen opens on tab 0, and the 答案 tab's avatar reveals the sliding menu. Each menu entry starts
 * its own screen, and 版本更新 brings up a dialog. An intent extra picks the starting tab. Signing out
 * finishes the screen, clears the stored name and leaves only the sign-in screen running.
 */
package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The main screen: its tabs, the sliding menu and its entries, signing out. */
public class MainScreenTest extends AppTest {

	@Test
	public void theAnswerTabsAvatarOpensTheMenuWhoseEntriesOpenTheirScreens() throws Exception {
		MainActivity main = signIn("13800000000", "abc123");
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertFalse(main.findViewById(R.id.imageView1).isShown());
		Activity answer = tab(main, "答案");
		click(answer, R.id.cover_user_photo);
		assertTrue(main.findViewById(R.id.imageView1).isShown());

		// entries and screens are parallel arrays: a click on entries[i] must start screens[i], so
		// both need the same length and order.
		String[] entries = {"个人信息", "我的学币", "我的收藏", "联系我们"};
		Class<?>[] screens = {Menu_PersonInfo.class, Menu_Coin.class, MyCollectActivity.class, Menu_Contact.class};
		for (int i = 0; i < entries.length; i++) {
			clickText(main, entries[i]);
			// getNextStartedActivity takes the intent off the queue, so each pass of the loop
			// checks the activity started by its own click.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		clickText(main, "版本更新");
		// The update check answers asynchronously, so the test waits until some dialog is showing
		// rather than asserting at once.
		awaitToastOrDialog();
	}

	@Test
	public void theFlagPicksTheTab() {
		// Stores a name under preferences file test, the state a signed-in user leaves, and commit
		// writes it before MainActivity is launched.
		RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE).edit()
				.putString("name", "13800000000").commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 1);
		assertEquals(1, launch(MainActivity.class, intent).getTabHost().getCurrentTab());
	}

	@Test
	public void signingOutReturnsToTheSignInScreenWhichStays() throws Exception {
		MainActivity main = signIn("13800000000", "abc123");
		click(tab(main, "答案"), R.id.cover_user_photo);
		clickText(main, "退出登录");
		assertTrue(main.isFinishing());
		assertNull(main.getSharedPreferences("test", Context.MODE_PRIVATE).getString("name", null));
		assertFalse(next(LoginUI.class).isFinishing());
		// Nothing else may be queued after the sign-in screen, so no other screen was started on
		// the way out.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static void awaitToastOrDialog() {
		await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return latestDialog() != null && latestDialog().isShowing();
			}
		});
	}
}
