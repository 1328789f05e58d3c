/*
 * Signs in, calls update and waits for the dialog with the expected message. Clicking its positive
 * button must start a VIEW intent to the download address the server gives. The installed version
 * is then set to 2, the server's version, and the same call must report the app as up to date.
 */
package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** 版本更新: checkVersion with the installed versionCode; a newer version is offered for download. */
public class UpdateTest extends AppTest {

	@Test
	public void aNewerVersionIsOfferedAndOpenedOtherwiseTheAppIsUpToDate() {
		MainActivity main = signIn("13800000000", "abc123");
		main.update(null);
		AlertDialog dialog = awaitDialog("发现新版本，要更新吗？");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's handling run before the started activity is read.
		ShadowLooper.idleMainLooper();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The expected URL is asked of the server with versionCode "1", the version installed at
		// that point.
		assertEquals(server.call("{\"cmd\":\"checkVersion\",\"params\":{\"versionCode\":\"1\"}}").get("downloadAdress")
				.getAsString(), download.getDataString());

		// With the server's version installed there is nothing newer.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).setLongVersionCode(2);
		main.update(null);
		awaitDialog("当前已是最新版本");
	}

	/**
	 * Polls until the latest AlertDialog is showing with exactly this message. String.valueOf
	 * turns a null message into "null", so it never matches.
	 */
	private static AlertDialog awaitDialog(final String message) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
