/*
 * Drives Splash from launch to the next screen through AppTest's launch, next, await, serve and
 * seed helpers. In each case the main looper is idled three seconds so that the splash's delayed
 * step runs. The backend is seeded per test, and the saved name in the "test" preferences decides
 * which path the splash takes.
 */
package com.example.zx;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The start: Splash leads to the sign-in screen, or with a saved name straight to the main screen. */
public class StartTest extends AppTest {

	@Test
	public void signedOutSplashLeadsToSignIn() {
		Splash splash = launch(Splash.class, new Intent(RuntimeEnvironment.getApplication(), Splash.class));
		// Runs the splash's delayed message, after which the splash has finished.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		next(LoginUI.class);

		// Leaving the splash before the delay ends opens nothing.
		final ActivityController<Splash> left = Robolectric.buildActivity(Splash.class,
				new Intent(RuntimeEnvironment.getApplication(), Splash.class)).setup();
		// Waits until message 0 is queued, so the back press and destroy land while the delayed
		// start is still pending.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return left.get().handler.hasMessages(0);
			}
		});
		left.get().onBackPressed();
		left.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// Null means the pending start was dropped once the splash was left.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void withoutASplashAdTheSignInScreenOpensOnce() throws Exception {
		// A backend with no splash ad: getMianAd answers "1".
		JsonObject seed = seed();
		// With the "splash" entry removed from the seeded ads, the backend has no splash ad to
		// return.
		seed.getAsJsonObject("ads").remove("splash");
		serve(seed);
		launch(Splash.class, new Intent(RuntimeEnvironment.getApplication(), Splash.class));
		awaitToast("暂无广告");
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		next(LoginUI.class);
		// Nothing after the single LoginUI start shows that the sign-in screen was not opened
		// twice.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void savedNameGoesStraightToMainWithThreeTabs() throws Exception {
		// commit() writes at once, so the splash sees the saved name when it is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE).edit()
				.putString("name", "13800000000").commit();
		Splash splash = launch(Splash.class, new Intent(RuntimeEnvironment.getApplication(), Splash.class));
		// No looper idling here: a saved name finishes the splash at once, without the delay.
		assertTrue(splash.isFinishing());
		MainActivity main = next(MainActivity.class);
		// Each tab is looked up by its label and must hold the expected activity type.
		assertTrue(tab(main, "答案") instanceof AnswerActivity);
		assertTrue(tab(main, "答疑") instanceof NoteActivity);
		assertTrue(tab(main, "资料") instanceof InfoActivity);
	}

}
