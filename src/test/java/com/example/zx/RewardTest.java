/*
 * Exercises the reward book screens against the test server. Each test opens the list through
 * rewards(), which signs in, taps 悬赏 under the 答案 tab and waits for four cells. The tests then
 * reorder the list, join a reward, add one with a scanned code and a gallery photo, refuse a
 * submit without a photo, and search by keyword and by scanned code. The grid and title helpers
 * read cells through the adapter, which builds a fresh view per call.
 */
package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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
		// The sort choices live in the latest popup window the application shadow recorded, not in
		// the activity's own views.
		ListView orders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.id_reward_order_listview);
		assertEquals("赏金最高", ((TextView) orders.getAdapter().getView(2, null, orders)).getText().toString());
		orders.performItemClick(null, 2, 2);
		// The reordered data arrives later, so this polls until the first title starts with 数据结构
		// instead of asserting at once.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return title(list, 0).startsWith("数据结构");
			}
		});
		assertEquals("电路（第五版）答案", title(list, 1));
		assertEquals("工程力学 答案", title(list, 2));

		// After sorting by bounty, position 1 is 电路（第五版）答案, so the details screen must show the
		// same title as the list's second cell.
		grid(list).performItemClick(null, 1, 1);
		assertEquals("电路（第五版）答案", text(next(RewardDetailsActivity.class), R.id.id_answer_book_name));
		click(list, R.id.id_comm_title_right);
		assertEquals(list.getString(R.string.reward_info_url), next(WebView_page.class).getIntent().getStringExtra("url"));
		click(list, R.id.id_reward_search_et);
		// Search and scan are told apart only by their flags, 10 and 11; reading with a default of
		// 0 makes a missing extra fail.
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
		// In the default order, cell 1 is 工程力学 with nobody joined yet and a bounty of 10.
		assertEquals("需求人数：0", text(details, R.id.id_reward_num));
		assertEquals("10", text(details, R.id.id_reward_money));
		click(details, R.id.id_reward_want);
		awaitToast("参与悬赏成功");
		assertEquals("需求人数：1", text(details, R.id.id_reward_num));
		assertFalse(details.findViewById(R.id.id_reward_want).isEnabled());

		click(details, R.id.id_reward_have_answer);
		next(Menu_Contact.class);
		click(details, R.id.id_reward_call_other);
		// Item 1 of the share dialog is the one whose success toast names QQ.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		awaitToast("QQ 分享成功啦");

		// Back on the list, which reloads: the server counts the user, who cannot join again.
		details.finish();
		// Drives the list's onResume by hand to make it reload; cell 1's author line then shows
		// the server's new count.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		final GridView grid = grid(list);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The grid cell writes the count with an ASCII colon, unlike the full-width colon
				// on the details screen.
				return text(grid.getAdapter().getView(1, null, grid), R.id.id_recommend_book_author).equals("需求人数:1");
			}
		});
		grid.performItemClick(null, 1, 1);
		// Reopened details keep the join button disabled, so the joined state comes from the
		// server and not from the earlier screen.
		assertFalse(next(RewardDetailsActivity.class).findViewById(R.id.id_reward_want).isEnabled());
	}

	@Test
	public void aRewardWithAScannedIsbnAndAGalleryPhotoJoinsTheList() throws Exception {
		final RewardBookActivity list = rewards();
		AddRewardActivity add = addReward(list);
		click(add, R.id.id_book_get_code);
		Intent scanIntent = shadowOf(add).getNextStartedActivityForResult().intent;
		CaptureActivity capture = launch(CaptureActivity.class, scanIntent);
		// The scanner returns its result to a calling activity, so that activity is set before the
		// scan.
		shadowOf(capture).setCallingActivity(new ComponentName(add, AddRewardActivity.class));
		scan(capture, "9787040396638");
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// The shadowed capture result is not delivered by itself; the test hands it to the add
		// screen with receiveResult.
		shadowOf(add).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("9787040396638", text(add, R.id.id_reward_book_bar));
		pickPhoto(add);
		click(add, R.id.id_reward_submit);
		awaitToast("添加悬赏成功");
		assertTrue(add.isFinishing());

		InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		// A successful add grows the list from four to five, with the new 高等数学 reward first.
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
		// Every field except the photo is filled here, and that alone triggers the 书籍信息不能为空 toast.
		type(add, R.id.id_reward_book_bar, "9787040396638");
		click(add, R.id.id_reward_submit);
		assertEquals("书籍信息不能为空", lastToast());

		pickPhoto(add);
		click(add, R.id.id_pickOne_image);
		Intent viewer = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(PhotoBrowerActivity.class.getName(), viewer.getComponent().getClassName());
		// Plays back the viewer's deletion answer: code 20 with a true delete extra, after which
		// the empty picker shows again.
		shadowOf(add).receiveResult(viewer, 20, new Intent().putExtra("delete", true));
		assertTrue(add.findViewById(R.id.id_assess_image).isShown());
		// Clears the toasts so lastToast can only come from the second submit, since the same text
		// was shown before.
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
		// Found again once the reward has lost its cover, the cell shows the default cover.
		View cell = grid(search).getChildAt(0);
		ImageView cover = (ImageView) cell.findViewById(R.id.id_recommend_book_iv);
		// Waits for the cover width of 120 before blanking the second seeded reward's cover; the
		// default cover then has a width of 48.
		awaitPicture(cover, 120);
		JsonObject seed = seed();
		seed.getAsJsonArray("rewards").get(1).getAsJsonObject().addProperty("cover", "");
		serve(seed);
		click(search, R.id.id_search_tv);
		awaitPicture(cover, 48);
		// The same child view is reused, which shows that the cell was rebound rather than
		// replaced.
		assertEquals(cell, grid(search).getChildAt(0));
		type(search, R.id.id_search_et, "量子场论");
		click(search, R.id.id_search_tv);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return grid(search).getCount() == 0;
			}
		});

		click(list, R.id.id_reward_tiaoxingma);
		// The scanned code must match exactly one reward, 工程力学.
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

	/**
	 * Fills the name, author, press and bounty fields, leaving the bar code and photo to each
	 * test.
	 */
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
		File photo = File.createTempFile("photo", ".jpg");
		photo.deleteOnExit();
		// An all-black 300 by 400 JPEG, which is enough for the screen to accept it as a picture.
		ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		click(add, R.id.id_assess_image);
		// Item 1 of the photo source dialog leads to the gallery request captured below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryPicture(photo)));
	}

	private static GridView grid(Activity activity) {
		// The id is chosen by activity type: the list has its own grid, and every other activity
		// passed here uses the search grid.
		return (GridView) activity.findViewById(activity instanceof RewardBookActivity
				? R.id.id_reward_gridview : R.id.id_search_gridView);
	}

	private static String title(Activity activity, int position) {
		GridView grid = grid(activity);
		// Passing null as the convertView makes the adapter inflate a new cell, so the title is
		// read even for cells that are not laid out.
		return text(grid.getAdapter().getView(position, null, grid), R.id.id_recommend_book_title);
	}
}
