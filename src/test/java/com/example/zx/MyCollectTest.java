/*
 * Checks the 我的收藏 screen reached from the main menu. Once the favourites load, the indicator turns
 * visible and the pager's three pages list answers, posts and materials. Tapping a row starts a
 * book or post detail screen with the expected extras. The screen is then turned to landscape to
 * show that the recreated pager keeps its page and list. Finally the server is stopped to show the
 * failure toast with the indicator left hidden.
 */
package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** My favourites (我的收藏 in the menu): answers, posts and 资料 in three tabs. */
public class MyCollectTest extends AppTest {

	@Test
	public void eachTabOpensItsFavouritesAsTheirKind() throws Exception {
		MainActivity main = signIn("13800000000", "abc123");
		click(tab(main, "答案"), R.id.cover_user_photo);
		clickText(main, "我的收藏");
		// started fetches the intent the menu click queued, and the screen is built from it
		// through a controller so a configuration change can be applied to it later.
		ActivityController<MyCollectActivity> screen = Robolectric.buildActivity(MyCollectActivity.class,
				started(MyCollectActivity.class)).setup();
		MyCollectActivity collect = awaitPages(screen.get());

		ListView answers = page(collect, "答案", 0, 2);
		// Position 1 is the second favourite answer: its intent carries bookId 102 and no flag,
		// while the 资料 page's intent carries flag 2.
		answers.performItemClick(null, 1, 1);
		Intent book = started(BookDetailsActivity.class);
		assertEquals("102", book.getStringExtra("bookId"));
		assertFalse(book.hasExtra("flag"));
		page(collect, "帖子", 1, 1).performItemClick(null, 0, 0);
		assertEquals("3", started(NoteDetailsActivity.class).getStringExtra("talkId"));
		page(collect, "资料", 2, 1).performItemClick(null, 0, 0);
		Intent material = started(BookDetailsActivity.class);
		assertEquals("201", material.getStringExtra("bookId"));
		assertEquals(2, material.getIntExtra("flag", 1));

		// Turned sideways, the screen is made anew and its page still lists the favourite 资料.
		RuntimeEnvironment.setQualifiers("+land");
		// configurationChange rebuilds the activity under the new qualifiers, and the pager must
		// come back on item 2, the page last chosen.
		ViewPager pager = (ViewPager) awaitPages(screen.configurationChange().get()).findViewById(R.id.id_viewpager);
		assertEquals(2, pager.getCurrentItem());
		// instantiateItem reaches the page 2 fragment of the rebuilt pager, and that fragment's
		// view is read as its list.
		ListView turned = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
		assertEquals(1, turned.getAdapter().getCount());
		turned.performItemClick(null, 0, 0);
		assertEquals("201", started(BookDetailsActivity.class).getStringExtra("bookId"));

		// With the server stopped, the menu entry is tapped again on the main screen, which is
		// still open.
		server.stop();
		clickText(main, "我的收藏");
		final MyCollectActivity offline = next(MyCollectActivity.class);
		awaitToast(offline.getString(R.string.internet_fail));
		// On failure the indicator stays GONE, the state that awaitPages waits to leave.
		assertEquals(View.GONE, offline.findViewById(R.id.id_indicator).getVisibility());
	}

	/** Waits until the favourites have come and the tabs show. */
	private static MyCollectActivity awaitPages(final MyCollectActivity collect) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return collect.findViewById(R.id.id_indicator).getVisibility() == View.VISIBLE;
			}
		});
		return collect;
	}

	/** Taps the tab, then returns its page's list, which shows the given number of rows. */
	private static ListView page(MyCollectActivity collect, String title, int index, int rows) {
		clickText(collect, title);
		ViewPager pager = (ViewPager) collect.findViewById(R.id.id_viewpager);
		assertEquals(index, pager.getCurrentItem());
		// The page's fragment comes from the adapter's getItem, and its view is read as the list,
		// so the row count shows the page holds the expected favourites.
		ListView list = (ListView) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
		assertEquals(rows, list.getAdapter().getCount());
		return list;
	}
}
