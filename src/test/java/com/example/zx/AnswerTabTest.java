/*
 * Signs in and opens the 答案 tab, then drives its ad pager, recommended row, paged book list,
 * offline cache and favourites grid against the stub server. Helpers count books by subtracting
 * the list's three header and footer rows, and tap the footer to load more. They also build touch
 * and key gestures and idle the main looper after each action, so queued work runs before the
 * checks.
 */
package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.view.XListView;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;


/** The 答案 tab: ads, the recommended row and list, paging, the cache; the favourites grid. */
public class AnswerTabTest extends AppTest {

	@Test
	public void adsRowAndListOpenTheirPagesAndTheListPagesToTheEnd() throws Exception {
		MainActivity main = signIn("13800000000", "abc123");
		AnswerActivity answer = (AnswerActivity) tab(main, "答案");
		XListView list = (XListView) answer.findViewById(R.id.id_anwser_listView);
		awaitBooks(list, 4);

		View pager = answer.findViewById(R.id.id_answer_viewpager);
		// With one step there is no move, and the finger lifts where it went down: a tap on the
		// pager.
		touch(pager, 100, 50, 50, 1);
		assertEquals("http://127.0.0.1:18089/zx/ad1.html", started(WebView_page.class).getStringExtra("url"));
		GridView row = (GridView) answer.findViewById(R.id.id_answer_grid);
		assertEquals(3, row.getAdapter().getCount());
		// Row position 1 is the second recommended book, 102.
		row.performItemClick(row.getChildAt(1), 1, 1);
		assertEquals("102", started(BookDetailsActivity.class).getStringExtra("bookId"));
		// List positions 0 and 1 are the pull header and the screen's header, so position 2 is the
		// first book, 101, and position 8 below is the seventh, 107.
		list.performItemClick(null, 2, 0);
		assertEquals("101", started(BookDetailsActivity.class).getStringExtra("bookId"));
		clickText(answer, "消息");
		started(MessageInfoActivity.class);
		clickText(answer, "悬赏");
		started(RewardBookActivity.class);

		// Load-more page by page, then the last page says so; a pull reloads the first page.
		loadMore(list);
		awaitBooks(list, 7);
		list.performItemClick(null, 8, 0);
		assertEquals("107", started(BookDetailsActivity.class).getStringExtra("bookId"));
		loadMore(list);
		// A load-more past the last page adds nothing and shows this toast instead.
		assertEquals("当前已经是最后一页了", lastToast());
		assertEquals(7, books(list));
		// The pull starts below the ad pager, which keeps a gesture begun on it.
		touch(list, 100, 170, 400, 12);
		awaitBooks(list, 4);
	}

	@Test
	public void theCachedFirstPageShowsOfflineAndAFailedPageIsAskedForAgain() throws Exception {
		MainActivity main = signIn("13800000000", "abc123");
		awaitBooks((XListView) tab(main, "答案").findViewById(R.id.id_anwser_listView), 4);
		// From here every request fails, so what shows next comes from the cache the first visit
		// filled.
		server.stop();

		AnswerActivity answer = (AnswerActivity) tab(main, "答案");
		final XListView list = (XListView) answer.findViewById(R.id.id_anwser_listView);
		assertEquals(4, books(list));
		assertEquals(3, ((GridView) answer.findViewById(R.id.id_answer_grid)).getAdapter().getCount());
		awaitToastShown(answer.getString(R.string.internet_fail));
		// The failed page leaves the count at 4 and the footer back at 加载更多, so it can be asked
		// for again.
		loadMore(list);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "加载更多".equals(footerHint(list));
			}
		});
		assertEquals(4, books(list));

		// A fresh server on the same port, so the same footer tap now gets the next page.
		startServer();
		loadMore(list);
		awaitBooks(list, 7);
	}

	@Test
	public void aLongPressedFavouriteIsDeletedOnTheServerAndBackHidesTheIcons() throws Exception {
		MainActivity main = signIn("13800000000", "abc123");
		AnswerActivity answer = (AnswerActivity) tab(main, "答案");
		final GridView grid = (GridView) answer.findViewById(R.id.id_collect_gridview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the adapter and both favourite cells to be laid out.
				return grid.getAdapter() != null && grid.getChildCount() == 2;
			}
		});
		assertEquals("高等数学（第七版）上册 习题答案", ((TextView) grid.getChildAt(0).findViewById(R.id.id_collect_book_name)).getText());

		View icon = longPress(grid, 0);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// Back while the icons show only hides them: the screen stays, and no leave-again toast
		// appears.
		back(answer);
		assertEquals(View.GONE, icon.getVisibility());
		assertFalse(answer.isFinishing());
		assertFalse("亲，再按一次就真的要离开我了".equals(lastToast()));

		// Tapping the first favourite's delete icon removes it.
		longPress(grid, 0).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 1;
			}
		});
		// Asks the server directly, so the deletion is checked where it is stored.
		JsonArray left = server.call("{\"cmd\":\"myFavourite\",\"params\":{\"username\":\"13800000000\"}}")
				.getAsJsonArray("answerData");
		assertEquals(1, left.size());
		assertEquals("102", left.get(0).getAsJsonObject().get("bookID").getAsString());
	}

	/** The books in the list: its rows less the pull header, the screen's header and the footer. */
	private static int books(XListView list) {
		// The 3 extra rows are the pull header, the screen's header and the footer, so 7 books
		// give 10 rows.
		return list.getAdapter().getCount() - 3;
	}

	private static void awaitBooks(final XListView list, final int count) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return books(list) == count;
			}
		});
	}

	private static View footer(XListView list) {
		ListAdapter adapter = list.getAdapter();
		// The footer is the adapter's last row, fetched here as a view.
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	private static CharSequence footerHint(XListView list) {
		return ((TextView) footer(list).findViewById(R.id.xlistview_footer_hint)).getText();
	}

	/** Taps the footer, as a user taps 加载更多 at the end of the list. */
	private static void loadMore(XListView list) {
		footer(list).findViewById(R.id.xlistview_footer_content).performClick();
		// Lets the main-thread work queued by the click run before the caller checks the list.
		ShadowLooper.idleMainLooper();
	}

	/** A finger put down at (x, y) and moved by dy in the given number of steps, then lifted. */
	private static void touch(View view, float x, float y, float dy, int steps) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i < steps; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
		}
		// With more than one step the finger lifts at y + dy; with one step it lifts where it went
		// down.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + steps * 10, MotionEvent.ACTION_UP, x, y + (steps > 1 ? dy : 0), 0));
		ShadowLooper.idleMainLooper();
	}

	private static View longPress(GridView grid, int position) {
		View cell = grid.getChildAt(position);
		// Calls the listener directly, with id equal to position, then returns that cell's delete
		// icon.
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell, position, position);
		ShadowLooper.idleMainLooper();
		return cell.findViewById(R.id.cuoimageV);
	}

	private static void back(AnswerActivity activity) {
		// Both down and up are sent, as in a real key press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	private static void awaitToastShown(final String text) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Checks any toast shown so far, not only the latest, since a later toast may
				// replace it.
				return ShadowToast.showedToast(text);
			}
		});
	}
}
