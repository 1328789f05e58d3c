package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Book rewards (悬赏): the list and its order, details and joining, adding a reward, reward search and scan. */
public class RewardTest extends AppTest {

	@Test
	public void theListFollowsThePopupsOrderAndLeadsToItsScreens() throws Exception {
		final RewardBookActivity list = rewards();
		assertEquals("马克思主义基本原理概论 答案", title(list, 0));
		click(list, R.id.id_reward_menu);
		ListView orders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.id_reward_order_listview);
		assertEquals("赏金最高", ((TextView) orders.getAdapter().getView(2, null, orders)).getText().toString());
		orders.performItemClick(null, 2, 2);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return title(list, 0).startsWith("数据结构");
			}
		});
		assertEquals("电路（第五版）答案", title(list, 1));
		assertEquals("工程力学 答案", title(list, 2));

		grid(list).performItemClick(null, 1, 1);
		assertEquals("电路（第五版）答案", text(next(RewardDetailsActivity.class), R.id.id_answer_book_name));
		click(list, R.id.id_comm_title_right);
		assertEquals(list.getString(R.string.reward_info_url), next(WebView_page.class).getIntent().getStringExtra("url"));
		click(list, R.id.id_reward_search_et);
		assertEquals(10, next(BookSearchActivity.class).getIntent().getIntExtra("flag", 0));
		click(list, R.id.id_reward_tiaoxingma);
		assertEquals(11, next(CaptureActivity.class).getIntent().getIntExtra("flag", 0));
		click(list, R.id.id_comm_title_right2);
		next(AddRewardActivity.class);
	}

	@Test
	public void joiningCountsTheUserOnceAndTheDetailsLeadToContactAndShare() throws Exception {
		RewardBookActivity list = rewards();
		grid(list).performItemClick(null, 1, 1);
		RewardDetailsActivity details = next(RewardDetailsActivity.class);
		assertEquals("工程力学 答案", text(details, R.id.id_answer_book_name));
		assertEquals("需求人数：0", text(details, R.id.id_reward_num));
		assertEquals("10", text(details, R.id.id_reward_money));
		click(details, R.id.id_reward_want);
		awaitToast("参与悬赏成功");
		assertEquals("需求人数：1", text(details, R.id.id_reward_num));
		assertFalse(details.findViewById(R.id.id_reward_want).isEnabled());

		click(details, R.id.id_reward_have_answer);
		next(Menu_Contact.class);
		click(details, R.id.id_reward_call_other);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		awaitToast("QQ 分享成功啦");

		// Back on the list, which reloads: the server counts the user, who cannot join again.
		details.finish();
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		final GridView grid = grid(list);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(grid.getAdapter().getView(1, null, grid), R.id.id_recommend_book_author).equals("需求人数:1");
			}
		});
		grid.performItemClick(null, 1, 1);
		assertFalse(next(RewardDetailsActivity.class).findViewById(R.id.id_reward_want).isEnabled());
	}

	@Test
	public void aRewardWithAScannedIsbnAndAGalleryPhotoJoinsTheList() throws Exception {
		final RewardBookActivity list = rewards();
		AddRewardActivity add = addReward(list);
		click(add, R.id.id_book_get_code);
		Intent scanIntent = shadowOf(add).getNextStartedActivityForResult().intent;
		CaptureActivity capture = launch(CaptureActivity.class, scanIntent);
		shadowOf(capture).setCallingActivity(new ComponentName(add, AddRewardActivity.class));
		scan(capture, "9787040396638");
		shadowOf(add).receiveResult(scanIntent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("9787040396638", text(add, R.id.id_reward_book_bar));
		pickPhoto(add);
		click(add, R.id.id_reward_submit);
		awaitToast("添加悬赏成功");
		assertTrue(add.isFinishing());

		InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return grid(list).getAdapter().getCount() == 5;
			}
		});
		assertEquals("高等数学", title(list, 0));
	}

	@Test
	public void withoutAPhotoOrAfterItsDeletionSubmittingAsksForOne() throws Exception {
		AddRewardActivity add = addReward(rewards());
		type(add, R.id.id_reward_book_bar, "9787040396638");
		click(add, R.id.id_reward_submit);
		assertEquals("书籍信息不能为空", lastToast());

		pickPhoto(add);
		click(add, R.id.id_pickOne_image);
		Intent viewer = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(PhotoBrowerActivity.class.getName(), viewer.getComponent().getClassName());
		shadowOf(add).receiveResult(viewer, 20, new Intent().putExtra("delete", true));
		assertTrue(add.findViewById(R.id.id_assess_image).isShown());
		ShadowToast.reset();
		click(add, R.id.id_reward_submit);
		assertEquals("书籍信息不能为空", lastToast());
		assertFalse(add.isFinishing());

		// A new photo shows in place of the deleted one.
		pickPhoto(add);
		assertTrue(add.findViewById(R.id.id_pickOne_image).isShown());
		assertFalse(add.findViewById(R.id.id_assess_image).isShown());
	}

	@Test
	public void rewardsAreFoundByKeywordAndByScannedCode() throws Exception {
		RewardBookActivity list = rewards();
		click(list, R.id.id_reward_search_et);
		final BookSearchActivity search = next(BookSearchActivity.class);
		type(search, R.id.id_search_et, "电路");
		click(search, R.id.id_search_tv);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return grid(search).getAdapter().getCount() == 1;
			}
		});
		grid(search).performItemClick(null, 0, 0);
		assertEquals("电路（第五版）答案", text(next(RewardDetailsActivity.class), R.id.id_answer_book_name));

		click(list, R.id.id_reward_tiaoxingma);
		scan(next(CaptureActivity.class), "9787040030006");
		final BookSearchActivity scanned = next(BookSearchActivity.class);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return grid(scanned).getAdapter().getCount() == 1;
			}
		});
		assertEquals("工程力学 答案", title(scanned, 0));
	}

	private RewardBookActivity rewards() throws Exception {
		clickText(tab(signIn("13800000000", "abc123"), "答案"), "悬赏");
		final RewardBookActivity list = next(RewardBookActivity.class);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return grid(list).getAdapter().getCount() == 4;
			}
		});
		return list;
	}

	private static AddRewardActivity addReward(RewardBookActivity list) {
		click(list, R.id.id_comm_title_right2);
		AddRewardActivity add = next(AddRewardActivity.class);
		type(add, R.id.id_reward_book_name, "高等数学");
		type(add, R.id.id_reward_book_author, "同济大学数学系");
		type(add, R.id.id_reward_book_press, "高等教育出版社");
		type(add, R.id.id_reward_book_money, "8");
		return add;
	}

	/** Picks a photo in the gallery, which answers with the picture's media-store Uri. */
	private static void pickPhoto(AddRewardActivity add) throws Exception {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Gallery.photo = File.createTempFile("photo", ".jpg");
		Gallery.photo.deleteOnExit();
		ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", Gallery.photo);
		click(add, R.id.id_assess_image);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	}

	/** Brings up the scanner's preview and shows it an EAN-13 barcode. */
	private static void scan(CaptureActivity capture, String code) throws Exception {
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((SurfaceView) capture.findViewById(R.id.id_capture_preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, size.width, size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < size.width * size.height; i++) {
			frame[i] = (byte) (bars.get(i % size.width, i / size.width) ? 0 : 255);
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** The system's media store, as far as the gallery's answer needs it: the picture's file. */
	public static class Gallery extends ContentProvider {
		static File photo;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {photo.getPath()});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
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

	private static GridView grid(Activity activity) {
		return (GridView) activity.findViewById(activity instanceof RewardBookActivity
				? R.id.id_reward_gridview : R.id.id_search_gridView);
	}

	private static String title(Activity activity, int position) {
		GridView grid = grid(activity);
		return text(grid.getAdapter().getView(position, null, grid), R.id.id_recommend_book_title);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
