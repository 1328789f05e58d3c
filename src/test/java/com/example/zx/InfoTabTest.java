/*
 * Exercises the 资料 tab against the test server. The ad pager, the notice, the search bar and the
 * category grid each open their own screen, and a category leads through its materials to a
 * material's details and its reader. A material carries flag 2 throughout, and its reader shows
 * two tabs. The second test grows the seeded data to drive the list's paging: loading more through
 * the footer, then pulling down to refresh. drag and awaitRows are the shared helpers for touch
 * input and list size.
 */
package com.example.zx;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The 资料 tab: ads, categories, notice, search, a category's materials and a material's details. */
public class InfoTabTest extends AppTest {

	/**
	 * Sends a down, five evenly spaced moves and an up at x 20, ending dy pixels below the start.
	 * With dy 0 the moves are skipped and the gesture acts as a tap. With dy 400 the moves reach y
	 * 100, 180, 260, 340 and 420.
	 */
	private static void drag(View view, int dy) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
		for (int i = 1; i <= 5 && dy != 0; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 20, 20 + dy * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 20, 20 + dy, 0));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * For example, rows 20 waits for an adapter count of 22.
	 */
	private static void awaitRows(final ListView list, final int rows) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The list's own header and footer rows come on top.
				return list.getAdapter().getCount() == rows + 2;
			}
		});
	}

	@Test
	public void theTabOpensAdsNoticeSearchAndAMaterialWithFlag2() throws Exception {
		final InfoActivity info = (InfoActivity) tab(signIn("13800000000", "abc123"), "资料");
		final ViewPager ads = (ViewPager) info.findViewById(R.id.id_info_viewpager);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ads.getAdapter().getCount() == 2;
			}
		});
		drag(ads, 0);
		// The expected address is the first ad's adUrl, taken straight from the server.
		String ad = server.call("{\"cmd\":\"getDataAdList\"}").getAsJsonArray("adTopImages").get(0).getAsJsonObject()
				.get("adUrl").getAsString();
		assertEquals(ad, started(WebView_page.class).getStringExtra("url"));
		click(info, R.id.id_notice);
		assertEquals(info.getString(R.string.ziliao_info_url), started(WebView_page.class).getStringExtra("url"));
		click(info, R.id.ll);
		// The search bar opens the search with flag 2.
		assertEquals(2, started(BookSearchActivity.class).getIntExtra("flag", 0));

		GridView grid = (GridView) info.findViewById(R.id.id_gridview);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("考证", ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.id_info_tv)).getText());
		// Grid item 0 is the 考试 category, which holds three materials.
		grid.performItemClick(null, 0, 0);
		InfoDetailsActivity details = next(InfoDetailsActivity.class);
		assertEquals("考试", text(details, R.id.id_custom_title));
		ListView list = (ListView) details.findViewById(R.id.id_listview);
		awaitRows(list, 3);
		// Position 1, just past the header row, is material 201.
		list.performItemClick(null, 1, 0);
		final BookDetailsActivity book = next(BookDetailsActivity.class);
		assertEquals(2, book.getIntent().getIntExtra("flag", 0));
		assertEquals("201", book.getIntent().getStringExtra("bookId"));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(book, R.id.id_answer_book_name).length() > 0;
			}
		});
		click(book, R.id.id_book_read);
		ViewPager pager = reader(next(BookReadActivity.class));
		// A material's reader has two tabs, the second titled 解析.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("解析", pager.getAdapter().getPageTitle(1));
		ListView sections = page(pager, 1);
		assertEquals("购买", label(sections, 1));
	}

	@Test
	public void aCategoryRefreshesAndLoadsMorePages() throws Exception {
		// A category of 22 materials: two pages of 20.
		JsonObject seed = seed();
		JsonArray materials = seed.getAsJsonArray("materials");
		// The three materials already seeded in category 0 plus these 19 make 22, with ids 290 to
		// 2918.
		for (int i = 0; i < 19; i++) {
			materials.add(JsonParser.parseString("{\"id\":\"29" + i + "\",\"category\":0,\"name\":\"模拟题" + i
					+ "\",\"author\":\"\",\"press\":\"\",\"intro\":\"\",\"price\":0,\"cover\":\"\"}"));
		}
		serve(seed);
		InfoActivity info = (InfoActivity) tab(signIn("13800000000", "abc123"), "资料");
		((GridView) info.findViewById(R.id.id_gridview)).performItemClick(null, 0, 0);
		InfoDetailsActivity details = next(InfoDetailsActivity.class);
		ListView list = (ListView) details.findViewById(R.id.id_listview);
		awaitRows(list, 20);
		// Each footer click asks for the next page: the first brings the remaining two, and the
		// second finds none.
		click(details, R.id.xlistview_footer_content);
		awaitRows(list, 22);
		click(details, R.id.xlistview_footer_content);
		awaitToast("没有更多了");
		// From the top of the list, a 400-pixel pull downward refreshes it back to the first page
		// of 20.
		list.setSelection(0);
		drag(list, 400);
		awaitRows(list, 20);
	}
}
