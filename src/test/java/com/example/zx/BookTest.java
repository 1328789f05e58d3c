/*
 * Follows books from the 答案 tab's list into their details, purchase, reading and comment screens
 * against the test server, for one user with enough coins and one with too few. openBook is the
 * shared entry: it waits for the list, taps a row and builds the details activity from the intent
 * that tap started. confirm presses the positive button of the latest AlertDialog and drains the
 * main looper, so it must follow a click that opened such a dialog. Purchases are checked on both
 * sides, as coins on the server and as the score saved for the signed-in user. Stopping the server
 * inside a test covers offline details and downloads.
 */
package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Utils.UserTools;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

/** Book details, buying a book, and reading it: from the answer tab's list. */
public class BookTest extends AppTest {

	/** Taps the answer tab's list row (0 = first book) and brings up the details once loaded. */
	static ActivityController<BookDetailsActivity> openBook(MainActivity main, int row) throws Exception {
		Activity answer = tab(main, "答案");
		final ListView lv = (ListView) answer.findViewById(R.id.id_anwser_listView);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// More than four entries are required before tapping, because the list puts two
				// positions ahead of the books.
				return lv.getAdapter().getCount() > 4;
			}
		});
		// Adapter position row + 2 skips the two leading positions, so row 0 lands on the first
		// book.
		lv.performItemClick(null, row + 2, 0);
		Intent intent = started(BookDetailsActivity.class);
		// Building the activity from the started intent hands the caller a controller, which later
		// tests use to pause, resume or relaunch the details screen.
		final ActivityController<BookDetailsActivity> details = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty book name shows the details request has answered and filled the
				// screen.
				return text(details.get(), R.id.id_answer_book_name).length() > 0;
			}
		});
		return details;
	}

	static void confirm() {
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click posted before the caller continues.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Reads a book's details for that user straight from the server, so state can be checked
	 * without the UI.
	 */
	private JsonObject detail(String user, String book) {
		return server.call("{\"cmd\":\"getBookDetail\",\"userName\":\"" + user + "\",\"bookID\":\"" + book + "\"}");
	}

	@Test
	public void detailsShowTheBookFavouriteShareAndShopLinks() throws Exception {
		BookDetailsActivity details = openBook(signIn("13800000000", "abc123"), 0).get();
		assertEquals("同济大学数学系", text(details, R.id.id_answer_book_author));
		assertEquals("1", text(details, R.id.id_book_collect_num));
		ListView comments = (ListView) details.findViewById(R.id.id_book_comment_listView);
		assertEquals(3, comments.getAdapter().getCount());

		View collect = details.findViewById(R.id.id_book_collect);
		// This user starts with book 101 as a favourite. The first tap removes it and the second
		// restores it, and each step is checked through the button's drawable and the server's
		// favourite flag.
		collect.performClick();
		awaitToast("取消收藏成功");
		assertEquals(R.drawable.ic_shoucang_normal, shadowOf(collect.getBackground()).getCreatedFromResId());
		assertFalse(detail("13800000000", "101").getAsJsonObject("bookInfo").get("favourite").getAsBoolean());
		collect.performClick();
		awaitToast("收藏成功");
		assertEquals(R.drawable.ic_shoucang_collected, shadowOf(collect.getBackground()).getCreatedFromResId());
		assertTrue(detail("13800000000", "101").getAsJsonObject("bookInfo").get("favourite").getAsBoolean());

		click(details, R.id.id_book_share);
		AlertDialog board = (AlertDialog) latestDialog();
		// The share board lists three targets, and item 1 is QQ.
		assertEquals(3, board.getListView().getCount());
		board.getListView().performItemClick(null, 1, 0);
		awaitToast("QQ 分享成功啦");

		JsonObject book = detail("13800000000", "101").getAsJsonObject("bookInfo");
		click(details, R.id.id_book_buy_url);
		// Each shop button opens the web page with the matching address from the server's
		// bookInfo.
		assertEquals(book.get("realyAdress").getAsString(), started(WebView_page.class).getStringExtra("url"));
		click(details, R.id.id_book_buy_dangdang_url);
		assertEquals(book.get("dangdangAadress").getAsString(), started(WebView_page.class).getStringExtra("url"));

		// Offline the details never arrive: buying, the shop links and sharing do nothing.
		server.stop();
		BookDetailsActivity offline = launch(BookDetailsActivity.class, details.getIntent());
		awaitToast("网络加载失败");
		click(offline, R.id.id_book_buy);
		click(offline, R.id.id_book_buy_url);
		click(offline, R.id.id_book_share);
		((AlertDialog) latestDialog()).getListView().performItemClick(null, 1, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("网络加载失败", lastToast());
		// None of the offline clicks, including the QQ share, started an activity, and the last
		// toast is still the load failure.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void buyingWithEnoughCoinsSavesTheNewBalance() throws Exception {
		BookDetailsActivity details = openBook(signIn("13800000000", "abc123"), 2).get();
		// Row 2 is a book this user has not bought yet.
		assertEquals("购买", text(details, R.id.id_book_buy));
		click(details, R.id.id_book_buy);
		confirm();
		awaitToast("书籍购买成功");
		assertEquals("已购买", text(details, R.id.id_book_buy));
		assertFalse(details.findViewById(R.id.id_book_buy).isEnabled());
		assertEquals("阅读", text(details, R.id.id_book_read));
		// The balance is checked both on the server and in the saved user, so the local score has
		// to follow the purchase.
		assertEquals(85, coins("13800000000"));
		assertEquals(85, UserTools.getUser(details).getScore());
	}

	@Test
	public void tooFewCoinsOnTheServerOffersRechargeOrTheAnswerTab() throws Exception {
		// This user lacks the coins for the book, so a confirmed purchase leads to a dialog with a
		// recharge button on the left and an answer-tab button on the right.
		final BookDetailsActivity details = openBook(signIn("13900000000", "abc123"), 2).get();
		click(details, R.id.id_book_buy);
		confirm();
		// Waiting for the left button's view tells the insufficient-coins dialog apart from the
		// confirm AlertDialog that came before it.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return latestDialog().findViewById(R.id.id_dialog_left) != null;
			}
		});
		latestDialog().findViewById(R.id.id_dialog_left).performClick();
		started(MoneyRechargeActivity.class);
		click(details, R.id.id_book_buy);
		confirm();
		// isShowing is also required, so the first attempt's dialog, which has a right button too,
		// cannot end the wait before the new one appears.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return latestDialog().isShowing() && latestDialog().findViewById(R.id.id_dialog_right) != null;
			}
		});
		latestDialog().findViewById(R.id.id_dialog_right).performClick();
		// The right button goes back to MainActivity with flag 1.
		assertEquals(1, started(MainActivity.class).getIntExtra("flag", 0));
		click(details, R.id.id_book_read);
		// Tapping the second section on the reader's first page also tries a purchase, and with
		// too few coins it offers recharge the same way.
		ListView list = page(reader(next(BookReadActivity.class)), 0);
		list.performItemClick(null, 1, 0);
		confirm();
		latestDialog().findViewById(R.id.id_dialog_left).performClick();
		started(MoneyRechargeActivity.class);

		// 20 coins reach the user on the server (a reward for a comment): the next tap buys.
		server.call("{\"cmd\":\"reward\",\"params\":{\"tzID\":\"1\",\"talkID\":\"1001\",\"username\":\"13800000000\","
				+ "\"rewardUserName\":\"13900000000\",\"rewardNum\":\"20\"}}");
		click(details, R.id.id_book_buy);
		confirm();
		awaitToast("书籍购买成功");
		// The 20-coin reward makes the purchase possible and leaves 5 coins on the server and in
		// the saved user.
		assertEquals(5, coins("13900000000"));
		assertEquals(5, UserTools.getUser(details).getScore());
	}

	@Test
	public void readingTriesTheFirstSectionAndBuysTheOthers() throws Exception {
		BookDetailsActivity details = openBook(signIn("13800000000", "abc123"), 2).get();
		click(details, R.id.id_book_read);
		ActivityController<BookReadActivity> reading = Robolectric.buildActivity(BookReadActivity.class,
				started(BookReadActivity.class)).setup();
		// reader() is called on the first instance before recreation and again on the new one,
		// whose pager must rebuild the same three tabs.
		reader(reading.get());
		// Turned, the screen is made again with its pages.
		BookReadActivity read = reading.recreate().get();
		ViewPager pager = reader(read);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("课本", pager.getAdapter().getPageTitle(1));
		final ListView list = page(pager, 0);
		assertEquals(2, list.getAdapter().getCount());
		// Section 0 can be tried for free, while section 1 has to be bought.
		assertEquals("试读", label(list, 0));
		assertEquals("购买", label(list, 1));

		// Offline, the download says so and closes its dialog.
		server.stop();
		list.performItemClick(null, 0, 0);
		awaitToast(read.getString(R.string.internet_fail));
		assertFalse(latestDialog().isShowing());
		// The server is restarted so the same tap can now download.
		startServer();

		list.performItemClick(null, 0, 0);
		final Dialog progress = latestDialog();
		// The progress dialog closing marks the end of the download.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !progress.isShowing();
			}
		});
		// The last progress text shows the full file arrived.
		assertEquals("正在加载中 100%", ((TextView) progress.findViewById(R.id.id_progress_message)).getText());
		Intent pdf = started(com.artifex.mupdflib.MuPDFActivity.class);
		assertEquals("sec-10301.pdf", pdf.getStringExtra("docname"));
		// The viewer gets a docname built from the section id, and the file it points to must
		// equal stubs/data/section.pdf byte for byte.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/data/section.pdf").toPath()),
				Files.readAllBytes(new File(pdf.getData().getPath()).toPath())));

		list.performItemClick(null, 1, 0);
		confirm();
		awaitToast("书籍购买成功");
		// Buying from the reader saves 85, hides the title bar's buy button, and relabels the
		// checked sections on both pages as 阅读.
		assertEquals(85, UserTools.getUser(read).getScore());
		assertEquals(View.INVISIBLE, read.findViewById(R.id.id_book_buy).getVisibility());
		assertEquals("阅读", label(page(pager, 0), 1));
		assertEquals("阅读", label(page(pager, 1), 0));

		// Left while a section downloads, the reader opens nothing when the download ends.
		page(pager, 0).performItemClick(null, 1, 0);
		// The second section downloads into the cache. The loop waits up to 10 seconds for it to
		// reach the source file's size, then 200 ms more before the reader is torn down.
		File section = new File(read.getCacheDir(), "sec-10302.pdf");
		long end = System.currentTimeMillis() + 10000;
		while (section.length() < new File("stubs/data/section.pdf").length() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		Thread.sleep(200);
		// Destroying the reader before the finished download is handled must leave no activity
		// started.
		reading.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void theReadersTitleBarBuysTheBook() throws Exception {
		MainActivity main = signIn("13800000000", "abc123");
		// Row 3 is another unbought book, and buying it from the reader's title bar leaves 80
		// coins.
		click(openBook(main, 3).get(), R.id.id_book_read);
		BookReadActivity read = next(BookReadActivity.class);
		ViewPager pager = reader(read);
		click(read, R.id.id_book_buy);
		confirm();
		awaitToast("书籍购买成功");
		assertEquals(80, coins("13800000000"));
		assertEquals(80, UserTools.getUser(read).getScore());
		// Bought from the title bar, the button is GONE, whereas a purchase from a section row
		// leaves it INVISIBLE.
		assertEquals(View.GONE, read.findViewById(R.id.id_book_buy).getVisibility());
		assertEquals("阅读", label(page(pager, 0), 1));
		assertEquals("阅读", label(page(pager, 1), 0));
	}

	/** Taps 添加图片 and picks item (0 camera, 1 gallery); returns the request the app started. */
	private static ShadowActivity.IntentForResult pick(WriteCommentActivity write, int item) {
		click(write, R.id.id_pickOne_image);
		((AlertDialog) latestDialog()).getListView().performItemClick(null, item, 0);
		ShadowLooper.idleMainLooper();
		// getNextStartedActivityForResult removes the request from the queue, so each pick sees
		// only its own.
		return shadowOf(write).getNextStartedActivityForResult();
	}

	@Test
	public void commentWithAPhotoFromTheCameraOrTheGallery() throws Exception {
		ActivityController<BookDetailsActivity> details = openBook(signIn("13800000000", "abc123"), 2);
		click(details.get(), R.id.id_write_comment);
		ActivityController<WriteCommentActivity> writing = Robolectric.buildActivity(WriteCommentActivity.class,
				started(WriteCommentActivity.class)).setup();
		WriteCommentActivity write = writing.get();
		assertEquals("大学物理 习题答案", text(write, R.id.id_book_name));
		// A comment with no text is refused with a toast at once.
		click(write, R.id.id_comment_submit);
		assertEquals("评价内容不能为空", lastToast());

		// The camera writes the photo to the file the app named.
		Path picture = new File("stubs/data/pic_comment.png").toPath();
		ShadowActivity.IntentForResult camera = pick(write, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The system may make the screen again while the camera app is open.
		write = writing.recreate().get();
		// The photo is written to the file the capture intent names only after recreation, so the
		// new instance must still find that path when the result arrives.
		Files.copy(picture, cameraFile(camera.intent).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(write).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// With a photo attached, the preview shows and the add-picture button hides.
		assertEquals(View.VISIBLE, write.findViewById(R.id.id_assess_image).getVisibility());
		assertEquals(View.GONE, write.findViewById(R.id.id_pickOne_image).getVisibility());

		// Removed in the picture viewer.
		click(write, R.id.id_assess_image);
		ShadowActivity.IntentForResult viewer = shadowOf(write).getNextStartedActivityForResult();
		// The viewer is opened with the camera file's path.
		assertEquals(cameraFile(camera.intent).getPath(), viewer.intent.getStringExtra("photoUrl"));
		PhotoBrowerActivity photo = launch(PhotoBrowerActivity.class, viewer.intent);
		click(photo, R.id.id_photo_delete);
		latestDialog().findViewById(R.id.id_delete_ok).performClick();
		// The viewer's result code and intent are passed back to the writing screen, which then
		// drops the photo and shows the add button again.
		shadowOf(write).receiveResult(viewer.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		assertEquals(View.GONE, write.findViewById(R.id.id_assess_image).getVisibility());
		assertEquals(View.VISIBLE, write.findViewById(R.id.id_pickOne_image).getVisibility());

		// A copy of the picture in the cache is the image the gallery result points to, through
		// the Uri from galleryPicture.
		File chosen = new File(write.getCacheDir(), "chosen.png");
		Files.copy(picture, chosen.toPath());
		ShadowActivity.IntentForResult gallery = pick(write, 1);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(write).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture(chosen)));
		assertEquals(View.VISIBLE, write.findViewById(R.id.id_assess_image).getVisibility());

		type(write, R.id.id_comment_content, "第二章讲得清楚");
		click(write, R.id.id_comment_submit);
		awaitToast("评论成功");
		assertTrue(write.isFinishing());
		// Pausing and resuming the details makes it load its comments again, and the new comment
		// comes second with its picture shown.
		details.pause().resume();
		final ListView comments = (ListView) details.get().findViewById(R.id.id_book_comment_listView);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getAdapter().getCount() == 2;
			}
		});
		View row = comments.getAdapter().getView(1, null, comments);
		assertEquals("第二章讲得清楚", ((TextView) row.findViewById(R.id.id_comment_content)).getText());
		assertEquals(View.VISIBLE, row.findViewById(R.id.id_comment_iv).getVisibility());
	}
}
