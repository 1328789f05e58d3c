package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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

	/** The device's media store: there on every device. */
	@Before
	public void startMediaStore() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** The seed the server starts on (stubs/data/seed.json), to edit for {@link #serve}. */
	protected static JsonObject seed() throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/data/seed.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/**
	 * Restarts the test's server on the given seed, from a data folder that holds only that seed (the
	 * pictures and PDFs of stubs/data are not in it).
	 */
	protected void serve(JsonObject seed) throws IOException {
		server.stop();
		File data = Files.createTempDirectory("seed").toFile();
		Files.write(new File(data, "seed.json").toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("stubserver.data", data.getPath());
		try {
			server = StubServer.start(18089);
		} finally {
			System.clearProperty("stubserver.data");
		}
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

	/** The next activity the app started, which must be of the given class. */
	protected static Intent started(Class<?> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Brings up the activity that the app started last, as the system would. */
	protected static <T extends Activity> T next(Class<T> type) {
		return launch(type, started(type));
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

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits until the activity is finishing. */
	protected static void awaitFinished(final Activity activity) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** The list's own rows: its adapter without the header and footer rows. */
	protected static Adapter rows(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/**
	 * Pulls the list down and lets go, as a finger does: the drag's first move brings the list to
	 * its top, the second pulls its header open.
	 */
	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_MOVE, 10, 155, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	/** Waits until the list has an adapter with the given number of its own rows. */
	protected static void awaitCount(final AdapterView<?> list, final int count) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list).getCount() == count;
			}
		});
	}

	/**
	 * Waits until the image view shows a picture of the given width: 120 for the stand-in's covers,
	 * 96 for its avatars, 48 for the app's default cover and head.
	 */
	protected static void awaitPicture(final ImageView view, final int width) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Picasso hands its pictures over in batches 200 ms apart.
				ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
				return view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() == width;
			}
		});
	}

	/** The user's coins on the server. */
	protected int coins(String user) {
		return server.call("{\"cmd\":\"getMyCoin\",\"uid\":\"" + user + "\"}").get("myCoin").getAsInt();
	}

	/** The book reader's pager, once it has its pages. */
	protected static ViewPager reader(BookReadActivity read) {
		final ViewPager pager = (ViewPager) read.findViewById(R.id.id_viewpager);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		});
		return pager;
	}

	/** The list of the reader's page i. */
	protected static ListView page(ViewPager pager, int i) {
		return (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView()
				.findViewById(R.id.id_book_read_listview);
	}

	/** The buy label (试读, 购买, 阅读) of a row of a reader's page. */
	protected static String label(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.id_buy)).getText().toString();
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
		awaitFinished(login);
		return next(MainActivity.class);
	}

	/** The screen of one of the main screen's tabs (答案, 答疑, 资料), brought up as the host does. */
	protected static Activity tab(MainActivity main, String name) throws Exception {
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(main.getTabHost()).getSpecByTag(name));
		Intent intent = spec.getContentAsIntent();
		return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/**
	 * The device's media store (authority "media"): pictures by number, each a file. Android turns the
	 * camera's file:// EXTRA_OUTPUT into one of its pictures through call() (MediaStore.scanFile, for
	 * apps that target below API 30); a picture's DATA column is its file.
	 */
	public static class Media extends ContentProvider {
		private static final List<String> files = new ArrayList<String>();

		static Uri add(String path) {
			files.add(path);
			return Uri.parse("content://media/external/images/media/" + files.size());
		}

		static File file(Uri uri) {
			return new File(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
		}

		@Override
		public boolean onCreate() {
			files.clear();
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(arg));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {file(uri).getPath()});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/*";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** What the gallery app answers when the user picks the file: its picture in the media store. */
	protected static Uri galleryPicture(File file) {
		return Media.add(file.getPath());
	}

	/** The file the camera must write for a capture intent the app started (its EXTRA_OUTPUT). */
	protected static File cameraFile(Intent captureIntent) {
		return Media.file((Uri) captureIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	/**
	 * Hands the scanner's camera a preview frame (NV21) with an EAN-13 barcode of the code, or a blank
	 * one for null; brings the preview up first, as the window system does, if it is not up yet.
	 */
	protected static void scan(CaptureActivity capture, String code) throws Exception {
		if (ReflectionHelpers.getField(capture, "camera") == null) {
			ShadowSurfaceView.FakeSurfaceHolder holder =
					shadowOf((SurfaceView) capture.findViewById(R.id.id_capture_preview)).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceCreated(holder);
			}
		}
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix bars = code == null ? null : new EAN13Writer().encode(code, BarcodeFormat.EAN_13, size.width, size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int i = 0; i < size.width * size.height; i++) {
			frame[i] = (byte) (bars != null && bars.get(i % size.width, i / size.width) ? 0 : 255);
		}
		shadowOf(camera).invokePreviewCallback(frame);
		ShadowLooper.idleMainLooper();
	}
}
