/*
 * Drives the book search screen against the test server after signing in as the same user. The
 * first test reaches it from the 答案 tab's search field, the second from the 资料 tab, and the third
 * through the barcode scanner. Results are checked through the search ListView's adapter count,
 * which awaitResults polls, while awaitDialog polls for the latest dialog to be showing. The first
 * test rewrites the served seed data partway through, so a later search sees a book without a
 * cover. The second stops the server to reach the network-failure toast.
 */
package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.Callable;

/** Book search from the answer and 资料 tabs, and the barcode scanner. */
public class BookSearchTest extends AppTest {

	@Test
	public void theSearchBarFindsAnswerBooksAndOffersScanWhenNothingIsFound() throws Exception {
		MainActivity main = signIn("13800000000", "abc123");
		click(tab(main, "答案"), R.id.id_answer_search_et);
		BookSearchActivity search = next(BookSearchActivity.class);
		// The toast is read at once, not awaited, so an empty search field is refused
		// synchronously on the click.
		click(search, R.id.id_search_tv);
		assertEquals("搜索内容不能为空", lastToast());

		type(search, R.id.id_search_et, "线性代数");
		// Pressing Enter in the field starts the same search as the search button, and only one
		// book matches 線性代數.
		search.findViewById(R.id.id_search_et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView list = awaitResults(search, 1);
		list.performItemClick(null, 0, 0);
		Intent details = started(BookDetailsActivity.class);
		// The row opens book 102 without a flag extra, while the 资料 search below passes flag 2.
		assertEquals("102", details.getStringExtra("bookId"));
		assertFalse(details.hasExtra("flag"));
		// Found again once the book has lost its cover, the row shows the default cover.
		View row = list.getChildAt(0);
		ImageView cover = (ImageView) row.findViewById(R.id.id_answer_book_iv);
		awaitPicture(cover, 120);
		JsonObject seed = seed();
		// The second seeded book gets an empty cover, and serve replaces the server's data, so the
		// repeated search returns that book with no cover.
		seed.getAsJsonArray("books").get(1).getAsJsonObject().addProperty("cover", "");
		serve(seed);
		click(search, R.id.id_search_tv);
		awaitPicture(cover, 48);
		assertEquals(row, list.getChildAt(0));

		type(search, R.id.id_search_et, "没有这本书");
		click(search, R.id.id_search_tv);
		// A title that matches nothing empties the list and shows the not-found dialog rather than
		// a toast.
		Dialog dialog = awaitDialog();
		assertEquals(0, list.getCount());
		assertEquals(search.getString(R.string.message_book_not_find),
				((TextView) dialog.findViewById(R.id.id_dialog_message)).getText().toString());
		// The left button closes the dialog and opens the barcode scanner.
		dialog.findViewById(R.id.id_dialog_left).performClick();
		assertFalse(dialog.isShowing());
		started(CaptureActivity.class);
		// The dialog's other button asks for the book as a new 悬赏.
		click(search, R.id.id_search_tv);
		awaitDialog().findViewById(R.id.id_dialog_right).performClick();
		started(AddRewardActivity.class);
	}

	@Test
	public void theInfoTabSearchesMaterialsWithTheirFlag() throws Exception {
		MainActivity main = signIn("13800000000", "abc123");
		click(tab(main, "资料"), R.id.ll);
		BookSearchActivity search = next(BookSearchActivity.class);
		type(search, R.id.id_search_et, "真题");
		click(search, R.id.id_search_tv);
		// Of the two 真题 results, position 1 is material 202, which reaches the details screen with
		// flag 2.
		awaitResults(search, 2).performItemClick(null, 1, 1);
		Intent details = started(BookDetailsActivity.class);
		assertEquals("202", details.getStringExtra("bookId"));
		assertEquals(2, details.getIntExtra("flag", 0));

		type(search, R.id.id_search_et, "高等数学");
		click(search, R.id.id_search_tv);
		awaitToast("对不起，暂无搜索内容");
		assertEquals(0, ((ListView) search.findViewById(R.id.id_search_listView)).getAdapter().getCount());
		// On this path an empty result only toasts, so either no dialog exists or the latest one
		// has no message view.
		assertTrue(latestDialog() == null || latestDialog().findViewById(R.id.id_dialog_message) == null);

		server.stop();
		click(search, R.id.id_search_tv);
		awaitToast(search.getString(R.string.internet_fail));
	}

	@Test
	public void aBarcodeScannedOnTheAnswerTabListsItsBook() throws Exception {
		MainActivity main = signIn("13800000000", "abc123");
		click(tab(main, "答案"), R.id.id_answer_tiaoxingma);
		CaptureActivity capture = next(CaptureActivity.class);
		// A null scan leaves the scanner open, while a barcode closes it and opens the search with
		// flag 1.
		scan(capture, null);
		assertFalse(capture.isFinishing());
		scan(capture, "9787040000016");
		assertTrue(capture.isFinishing());

		BookSearchActivity search = next(BookSearchActivity.class);
		assertEquals(1, search.getIntent().getIntExtra("flag", 0));
		ListView list = awaitResults(search, 1);
		assertEquals("线性代数（第六版）习题答案", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.id_answer_book_name)).getText().toString());
	}

	/**
	 * Polls until the adapter holds exactly count rows, so a result of any other size keeps await
	 * waiting.
	 */
	private static ListView awaitResults(Activity search, final int count) {
		final ListView list = (ListView) search.findViewById(R.id.id_search_listView);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	/**
	 * Requiring isShowing lets a dialog that was already dismissed, such as the previous not-found
	 * one, not end the wait.
	 */
	private static Dialog awaitDialog() {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return latestDialog() != null && latestDialog().isShowing();
			}
		});
		return latestDialog();
	}
}
