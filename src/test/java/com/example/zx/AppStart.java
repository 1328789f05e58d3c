package com.example.zx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its host does (README: "Starting the app"): the manifest's launcher activity with
 * the application class, against the backend stand-in already running. It lets the app move on by
 * itself, prints which screen is showing and saves a screenshot of it as target/start/screen.png. With
 * -Dstart.user and -Dstart.password it first signs in on the sign-in screen.
 * Not part of the test run: `mvn -Pstart test` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		String user = System.getProperty("start.user", "");
		if (!user.isEmpty()) {
			Activity login = show(new Intent(RuntimeEnvironment.getApplication(), LoginUI.class));
			((TextView) login.findViewById(R.id.username)).setText(user);
			((TextView) login.findViewById(R.id.password)).setText(System.getProperty("start.password", ""));
			login.findViewById(R.id.login).performClick();
			settle();
			if (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null) {
				System.out.println("Sign-in refused: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		}
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = show(intent);
		// Follow the screens the app opens by itself until it rests.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			activity = show(intent);
		}
		System.out.println("Showing: " + activity.getClass().getSimpleName());
		if (activity instanceof MainActivity) {
			// The main screen shows its current tab's own screen, which the host brings up.
			ShadowTabHost tabs = shadowOf(((MainActivity) activity).getTabHost());
			ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getCurrentTabSpec());
			activity = show(spec.getContentAsIntent());
			System.out.println("Tab " + tabs.getCurrentTabSpec().getTag() + ": " + activity.getClass().getSimpleName());
		}
		save(activity, "screen.png");
	}

	@SuppressWarnings("unchecked")
	private static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Lets replies, pictures and the app's own timers (the splash delay) come in. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start", name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getPath());
	}
}
