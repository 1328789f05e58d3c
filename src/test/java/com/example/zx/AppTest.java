package com.example.zx;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs the app as its host does: the backend stand-in on this machine (a fresh one per test), the
 * activities the app starts brought up in turn, the main looper idled while replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(18089);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	protected static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
				}
				ShadowLooper.idleMainLooper();
				Thread.sleep(5);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Brings up the activity that the app started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
		return launch(type, intent);
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with the given text. */
	protected static void awaitToast(final String text) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("no view " + id, view != null);
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the shown view with the given text (for views the layout wires by android:onClick). */
	protected static void clickText(Activity activity, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view.isClickable()) {
				view.performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail("nothing to tap shows " + text);
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Signs in on the sign-in screen as a user does; returns the main screen it opens. */
	protected static MainActivity signIn(String user, String password) {
		final LoginUI login = launch(LoginUI.class, new Intent(RuntimeEnvironment.getApplication(), LoginUI.class));
		type(login, R.id.username, user);
		type(login, R.id.password, password);
		click(login, R.id.login);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return next(MainActivity.class);
	}

	/** The screen of one of the main screen's tabs (答案, 答疑, 资料), brought up as the host does. */
	protected static Activity tab(MainActivity main, String name) throws Exception {
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(main.getTabHost()).getSpecByTag(name));
		Intent intent = spec.getContentAsIntent();
		return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}
}
