/*
 * Exercises the older tab activities and the screens they lead to, each launched directly after
 * signIn rather than through the main screen. Tests act on lists, grids, dialogs and popups. They
 * check results through view state, queued intents, toasts and direct server.call queries. Several
 * stop and restart the server, or replace its data with serve(seed), to cover failed replies and
 * extra records. Private helpers open the common starting points: a signed-in OneActivity, a post
 * found by search and a 悬赏 book's section list. Other helpers read dialog messages, popup values
 * and list rows.
 */
package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Utils.UserTools;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The older screens: the first 答案, 答疑 and 资料 tabs (OneActivity, TwoActivity, ThreeActivity) and
 * the screens only they open, each started as its caller starts it.
 */
public class OldScreensTest extends AppTest {

	@Test
	public void answersListOpensSectionsAndTheFavouritesGridDeletes() throws Exception {
		OneActivity one = one("13800000000");
		// headview is OneActivity's list header; its grid shows the user's favourite answers, two
		// at the start.
		final AdapterView<?> grid = (AdapterView<?>) one.headview.findViewById(R.id.gv);
		awaitCount(grid, 2);
		View cell = grid.getAdapter().getView(0, null, grid);
		// A long press puts the cell into delete mode and shows cuoimageV; clicking that removes
		// the favourite on the server, which leaves one.
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0);
		cell.findViewById(R.id.cuoimageV).performClick();
		awaitCount(grid, 1);
		assertEquals(1, favourites("13800000000").getAsJsonArray("answerData").size());
		// Back leaves delete mode, and the delete icon is hidden again.
		one.onBackPressed();
		assertEquals(View.GONE, cell.findViewById(R.id.cuoimageV).getVisibility());

		// A tap on the list's header, beside the grid, opens nothing.
		((ListView) one.findViewById(R.id.listView1)).performItemClick(one.headview, 0, 0);
		// peekNextStartedActivity leaves the queue as it is, and null means the header tap started
		// nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		((ListView) one.findViewById(R.id.listView1)).performItemClick(null, 2, 2);
		// Position 2, with the header at 0, is the second book row, and tapping it opened
		// BookDirActivity.
		BookDirActivity dir = next(BookDirActivity.class);
		// A BookDirActivity opened from this list carries main set to true.
		assertTrue(dir.getIntent().getBooleanExtra("main", false));
		awaitCount((ListView) dir.findViewById(R.id.listView1), 3);
		assertEquals("第一章 行列式", rowText(dir, 0));
	}

	@Test
	public void aRecycledRowOfABookWithoutACoverShowsTheDefaultCover() throws Exception {
		// The covers come from a second stand-in; the second book has none.
		StubServer pictures = StubServer.start(18090);
		try {
			JsonObject seed = seed();
			JsonArray books = seed.getAsJsonArray("books");
			for (int i = 0; i < books.size(); i++) {
				JsonObject book = books.get(i).getAsJsonObject();
				// Every cover except book 1's becomes an absolute address on port 18090, where the
				// second StubServer serves the files; book 1's cover is emptied.
				book.addProperty("cover", i == 1 ? "" : "http://127.0.0.1:18090/zx/files/" + book.get("cover").getAsString());
			}
			// serve puts the edited seed in place before the tab loads its books.
			serve(seed);
			ListView list = (ListView) one("13800000000").findViewById(R.id.listView1);
			View row = rows(list).getView(0, null, list);
			ImageView cover = (ImageView) row.findViewById(R.id.imageView1);
			awaitPicture(cover, 120);
			// Reusing row 0's view for book 1, which has no cover, must replace the loaded
			// picture, so awaitPicture expects a different value.
			rows(list).getView(1, row, list);
			awaitPicture(cover, 48);
		} finally {
			pictures.stop();
		}
	}

	@Test
	public void answersMenuChecksForANewVersionAndSignsOut() throws Exception {
		OneActivity one = one("13800000000");
		click(one, R.id.cover_user_photo);
		// A second tap closes the menu and a third opens the same menu again.
		click(one, R.id.cover_user_photo);
		click(one, R.id.cover_user_photo);
		// entry requires exactly one view in the window with that text, so a menu opened twice
		// would fail as a duplicate.
		entry(one, "版本更新").performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals("发现新版本，要更新吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming the update starts an ACTION_VIEW intent aimed at the server's download page.
		Intent download = shadowOf(one).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1:18089/zx/download.html", download.getDataString());

		entry(one, "退出登录").performClick();
		// Signing out from this menu empties preferences file test entirely, and LoginUI is the
		// next activity started.
		assertTrue(one.getSharedPreferences("test", 0).getAll().isEmpty());
		next(LoginUI.class);
	}

	@Test
	public void oldFavouritesShowPostsAndMaterialsAndOpenThem() throws Exception {
		OneActivity one = one("13800000000");
		click(one, R.id.cover_user_photo);
		entry(one, "我的收藏").performClick();
		Menu_Collect collect = next(Menu_Collect.class);
		ListView list = (ListView) collect.findViewById(R.id.listView_colletion);
		awaitCount(list, 1);
		list.performItemClick(null, 0, 0);
		TieziActivity post = next(TieziActivity.class);
		// The tapped favourite is post 3, and stateTyte arrives as the string 0.
		assertEquals("3", post.getIntent().getStringExtra("tieziId"));
		assertEquals("0", post.getIntent().getStringExtra("stateTyte"));

		// 帖子 asked again while the list is dragged, then 资料 tapped before 资料 come: the list
		// shows no row meanwhile, and the posts' reply, handled after the tap, fills none.
		collect.findViewById(R.id.b1).performClick();
		// All three events share one timestamp; the list is dragged 50 pixels down while the 帖子
		// request from b1 is still running.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 60, 0));
		// awaitReply only polls the client's thread pool and runs no main-looper work, so the
		// reply has arrived but has not been applied.
		awaitReply(collect);
		// The b2 tap and the empty-list check both run while this thread holds the server object's
		// monitor.
		synchronized (server) {
			click(collect, R.id.b2);
			assertEquals(0, list.getCount());
		}
		// Only the 资料 reply fills the list, with a single row.
		awaitCount(list, 1);
		list.performItemClick(null, 0, 0);
		BookDirActivity dir = loaded(next(BookDirActivity.class));
		click(dir, R.id.id_comm_title_right);
		// That material's buy dialog, opened from the title button, states a price of 10 coins.
		assertEquals("购买这本书需支付10个学币", message());
	}

	@Test
	public void questionsListsPagesSearchesAndOpensPosts() throws Exception {
		// Fifteen more posts push the list past one 20-row page.
		for (int i = 1; i <= 15; i++) {
			server.call("{\"cmd\":\"sendTalk\",\"params\":{\"userName\":\"xueba@example.com\",\"title\":\"帖子" + i
					+ "\",\"content\":\"内容\",\"image\":\" \",\"price\":\"0\"}}");
		}
		signIn("13800000000", "abc123");
		TwoActivity two = launch(TwoActivity.class, new Intent(RuntimeEnvironment.getApplication(), TwoActivity.class));
		final ListView list = (ListView) two.findViewById(R.id.sosolistView1);
		awaitCount(list, 20);
		// As the screen opens, the list it shows (button 1's) pages on without a button tap.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Idling the main looper for a second lets callbacks posted with up to that much delay
		// run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		awaitCount(list, 1);
		// The current adapter is kept so the wait below can see the button tap swap it for a new
		// one.
		final Adapter first = rows(list);
		click(two, R.id.sosobutton1);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) != first;
			}
		});
		list.findViewById(R.id.xlistview_footer_content).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		awaitCount(list, 1);
		assertEquals("求高数第三章第5题解法", title(list, 0));
		// A further footer tap past the last page gets the 已经是最后一页了 toast.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("已经是最后一页了", lastToast());

		click(two, R.id.sosobutton2);
		awaitCount(list, 4);
		// The last row's post has a picture; its row recycled for a post without one shows none.
		View row = rows(list).getView(3, null, list);
		final ImageView picture = (ImageView) row.findViewById(R.id.sosolvcontentiv);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return picture.getDrawable() != null;
			}
		});
		rows(list).getView(0, row, list);
		assertNull(picture.getDrawable());
		click(two, R.id.sosobutton3);
		awaitCount(list, 2);
		click(two, R.id.sosobutton4);
		awaitCount(list, 1);
		assertEquals("分享：考研数学复习计划", title(list, 0));
		type(two, R.id.sosoeditText1, "矩阵");
		// Pressing Enter on the screen runs the search, and the list then starts with the matching
		// post.
		two.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "线性代数矩阵求逆怎么做".equals(title(list, 0));
			}
		});
		// Position 1 is clicked for the first result, just as the post helper does.
		list.performItemClick(null, 1, 1);
		assertEquals("2", next(TieziActivity.class).getIntent().getStringExtra("tieziId"));
		// The second title button opens the write screen.
		click(two, R.id.id_comm_title_right2);
		next(WriteActivity.class);
	}

	@Test
	public void postRepliesWithAPhotoOnceAndIsFavourited() throws Exception {
		TieziActivity post = post("13800000000", "矩阵");
		ListView replies = (ListView) post.findViewById(R.id.tiezilv1);
		awaitCount(replies, 1);
		click(post, R.id.tupanbut);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult camera = shadowOf(post).getNextStartedActivityForResult();
		// Unlike NoteTest's camera helper, this result carries the picture itself in the data
		// extra, as a 20 by 20 bitmap.
		shadowOf(post).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		type(post, R.id.tieziedit1, "带图回复");
		click(post, R.id.sendbut);
		awaitCount(replies, 2);
		// A second send right away, with nothing new typed, fails with 回帖失败 服务器繁忙 and adds no row.
		click(post, R.id.sendbut);
		awaitToast("回帖失败 服务器繁忙");
		assertEquals(2, rows(replies).getCount());
		type(post, R.id.tieziedit1, "文字回复");
		click(post, R.id.sendbut);
		awaitCount(replies, 3);
		JsonObject details = server.call("{\"cmd\":\"tieziInfo\",\"params\":{\"tzID\":\"2\",\"username\":\"13800000000\"}}");
		// Post 2 starts with one reply, so 带图回复 is reply 1 and carries a .jpg, while 文字回复 is reply
		// 2 with an empty talkImageUrl: the photo was sent only once.
		assertTrue(talk(details, 1).get("talkImageUrl").getAsString().endsWith(".jpg"));
		assertEquals("文字回复", talk(details, 2).get("talkContent").getAsString());
		assertEquals("", talk(details, 2).get("talkImageUrl").getAsString());

		click(post, R.id.id_comm_title_right);
		awaitToast("收藏成功");
		// The user already had one favourite post, so tzList now holds two.
		assertEquals(2, favourites("13800000000").getAsJsonArray("tzList").size());
	}

	@Test
	public void postShowsProfilesAndPictureAndRewardsAReplier() throws Exception {
		TieziActivity post = post("13800000000", "洛必达");
		ListView replies = (ListView) post.findViewById(R.id.tiezilv1);
		awaitCount(replies, 2);
		// An avatar tap opens a popup whose list row 2 holds, under the key image, the school
		// checked here: 北京大学 for the poster and 复旦大学 for the replier.
		post.headview.findViewById(R.id.cover_user_photo).performClick();
		assertEquals("北京大学", popupValue(2));
		// Dismissing this popup makes the next getLatestPopupWindow the replier's.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		View row = rows(replies).getView(0, null, replies);
		row.findViewById(R.id.id_user_icon).performClick();
		assertEquals("复旦大学", popupValue(2));
		post.headview.findViewById(R.id.contentiv).performClick();
		Intent picture = shadowOf(post).getNextStartedActivity();
		assertEquals(PhotoBrowerActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18089/zx/files/pic_post.png", picture.getStringExtra("photoUrl"));

		// The dialog states the 10-coin price, and the negative button confirms the reward.
		row.findViewById(R.id.id_note_reward).performClick();
		assertEquals("打赏该帖需支付10个学币", message());
		press(DialogInterface.BUTTON_NEGATIVE);
		awaitToast("打赏成功！，您本次消费了10个学币，还有90个学币");
		assertEquals(10, coins("13900000000"));
		JsonObject details = server.call("{\"cmd\":\"tieziInfo\",\"params\":{\"tzID\":\"1\",\"username\":\"13800000000\"}}");
		// whetherOffer on the first reply shows the server recorded the reward.
		assertTrue(talk(details, 0).get("whetherOffer").getAsBoolean());

		// Offline the details never come; the poster's avatar tapped meanwhile shows nothing.
		server.stop();
		// A fresh TieziActivity is launched from the same intent while the server is stopped.
		TieziActivity offline = launch(TieziActivity.class, post.getIntent());
		offline.headview.findViewById(R.id.cover_user_photo).performClick();
		awaitToast("对不起，加载失败！");
	}

	@Test
	public void materialsListCategoriesSearchAndOpenMine() throws Exception {
		// Adds 18 copies of the first material, with ids 290 to 2917, so 考试 fills a 20-row first
		// page and 1 row on the second.
		serveMoreExamMaterials(18);
		signIn("13800000000", "abc123");
		// Built through a controller so recreate can turn the screen later.
		ActivityController<ThreeActivity> controller = Robolectric.buildActivity(ThreeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ThreeActivity.class)).setup();
		ThreeActivity three = controller.get();
		ListView list = (ListView) three.findViewById(R.id.xListView);
		awaitCount(list, 20);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		awaitCount(list, 21);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("没有更多内容了", lastToast());
		// A pull shows the first page again, and the second follows it.
		pull(list);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		awaitCount(list, 20);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		awaitCount(list, 21);
		// abroad switches the category to 出国, which lists two materials.
		click(three, R.id.abroad);
		awaitCount(list, 2);
		((TextView) three.findViewById(R.id.searchdata)).setText("托福");
		((TextView) three.findViewById(R.id.searchdata)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
		// would, and one material matches 托福.
		awaitCount(list, 1);
		// Position 1 is clicked for the first result, past the header at 0.
		list.performItemClick(null, 1, 1);
		BookDirActivity dir = loaded(next(BookDirActivity.class));
		click(dir, R.id.id_comm_title_right);
		assertEquals("购买这本书需支付8个学币", message());

		click(three, R.id.notice);
		// notice opens WebView_page with its url taken from the string resource ziliao_info_url.
		assertEquals(three.getString(R.string.ziliao_info_url), next(WebView_page.class).getIntent().getStringExtra("url"));
		click(three, R.id.mycollect);
		next(MyCollectActivity.class);
		click(three, R.id.mydata);
		MathOne mine = next(MathOne.class);
		ListView bought = (ListView) mine.findViewById(R.id.id_listview);
		awaitCount(bought, 1);
		bought.performItemClick(null, 0, 0);
		// The bought book's first section reads 第一套.
		assertEquals("第一套", rowText(loaded(next(BookDirActivity.class)), 0));

		// Turned after choosing 出国, the screen shows 考试 and loads more of it.
		ListView turned = (ListView) controller.recreate().get().findViewById(R.id.xListView);
		awaitCount(turned, 20);
		turned.findViewById(R.id.xlistview_footer_content).performClick();
		awaitCount(turned, 21);
	}

	@Test
	public void bookSearchFindsBooksAndAsksForMissingOnes() throws Exception {
		OneActivity one = one("13800000000");
		// Tapping the search field on OneActivity opens QueryBookActivity.
		click(one, R.id.sousuoedit);
		QueryBookActivity query = next(QueryBookActivity.class);
		final ListView list = (ListView) query.findViewById(R.id.listView1);
		type(query, R.id.querybookedit, "线性代数");
		query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		awaitCount(list, 1);
		list.performItemClick(null, 0, 0);
		// bookid is read straight from the opened activity's field.
		assertEquals("102", next(BookDirActivity.class).bookid);

		// scanFromTitle opens the scanner from the title button and feeds its result back; the
		// barcode must find book 103.
		scanFromTitle(query, "9787040000023");
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The wait compares the first row's book id rather than the count, because the
				// list already held one row from the earlier search.
				return "103".equals(((com.example.Bean.TuijianBooksBean) rows(list).getItem(0)).getBookId());
			}
		});
		list.performItemClick(null, 0, 0);
		assertEquals("103", next(BookDirActivity.class).bookid);

		// After that scan, a typed name that finds nothing is what 求答案 reports.
		type(query, R.id.querybookedit, "量子场论");
		// The list must be emptied as soon as Enter is pressed, before the reply arrives.
		query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The earlier result is no longer listed, nor tappable, while the search runs.
		assertEquals(0, list.getCount());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals("是否求答案？把问题反馈给服务器", message());
		// System.out is swapped for a UTF-8 buffer while the dialog is confirmed and restored in
		// finally, so whatever gets printed meanwhile can be searched for the report line.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			press(DialogInterface.BUTTON_NEGATIVE);
			awaitToast("反馈成功");
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8").contains("[report from 13800000000] 求答案 量子场论"));
	}

	@Test
	public void rewardBookSectionIsBoughtReadAndReported() throws Exception {
		// Opens the section list of the book in grid cell 2.
		BookDirActivity dir = rewardBook("13800000000", 2);
		ListView sections = (ListView) dir.findViewById(R.id.listView1);
		// The section at position 2 must be bought first, and tapping it asks for 15 coins.
		sections.performItemClick(null, 2, 2);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals("购买这本书需支付15个学币", message());
		press(DialogInterface.BUTTON_NEGATIVE);
		awaitToast("购买成功");
		// Both the user object kept on the device through UserTools and the server show 100 - 15 =
		// 85.
		assertEquals(85, UserTools.getUser(dir).getScore());
		assertEquals(85, coins("13800000000"));

		// Once bought, the section opens WebViewActivity; awaitNext waits until an activity has
		// been queued, because it is started asynchronously.
		sections.performItemClick(null, 2, 2);
		WebViewActivity page = awaitNext(WebViewActivity.class);
		assertEquals("网页版目录", ((TextView) page.findViewById(R.id.id_custom_title)).getText().toString());
		click(page, R.id.id_web_error);
		ErrorActivity error = next(ErrorActivity.class);
		type(error, R.id.editText1, "第二题答案有误");
		click(error, R.id.button1);
		awaitToast("提交成功");
		assertTrue(error.isFinishing());

		// The second title button adds book 103 to favourites, and the wait polls the server until
		// answerData contains it.
		click(dir, R.id.id_comm_title_right2);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return favourites("13800000000").getAsJsonArray("answerData").toString().contains("\"103\"");
			}
		});
	}

	@Test
	public void buyingBeyondTheBalanceIsRefusedOnTheDevice() throws Exception {
		// This user's balance is below 15, so confirming the purchase is refused with a toast on
		// the device.
		BookDirActivity dir = rewardBook("13900000000", 2);
		click(dir, R.id.id_comm_title_right);
		assertEquals("购买这本书需支付15个学币", message());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("对不起，您的学币不足", lastToast());
	}

	@Test
	public void pdfSectionIsDownloadedAndOfferedToThePdfViewer() throws Exception {
		OneActivity one = one("13800000000");
		((ListView) one.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
		// Position 1 opens the first book, whose section at position 0 is a PDF.
		BookDirActivity dir = loaded(next(BookDirActivity.class));
		// Offline, the download says it failed and closes its progress dialog.
		((ListView) dir.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		// The next two steps stop the server after the download dialog appears but before it is
		// confirmed, so the download itself fails.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		server.stop();
		press(DialogInterface.BUTTON_POSITIVE);
		awaitToast("服务器异常，下载失败");
		// The failed download also closes its progress dialog.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Resetting the dialog shadow and restarting the server set up a clean second attempt.
		ShadowAlertDialog.reset();
		startServer();

		((ListView) dir.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals("如要查看本书，请先下载", message());
		press(DialogInterface.BUTTON_POSITIVE);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "确认要打开本书查看吗？".equals(message());
			}
		});
		press(DialogInterface.BUTTON_POSITIVE);
		Intent viewer = shadowOf(dir).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		// The file sits at the path in the VIEW intent, and its name and length match the served
		// section.pdf, so the whole file was written.
		File pdf = new File(viewer.getData().getPath());
		assertEquals("sec-10101.pdf", pdf.getName());
		assertEquals(new File("stubs/data/section.pdf").length(), pdf.length());
	}

	// ---- helpers ----

	/** Restarts the backend with count more 资料 in the first category (考试). */
	private void serveMoreExamMaterials(int count) throws Exception {
		// Copies material 0 count times into the seed's materials, giving each copy a new id and
		// name; every other field is shared with the original.
		JsonObject seed = seed();
		JsonArray materials = seed.getAsJsonArray("materials");
		for (int i = 0; i < count; i++) {
			JsonObject copy = materials.get(0).getAsJsonObject().deepCopy();
			copy.addProperty("id", "29" + i);
			copy.addProperty("name", "考试资料" + i);
			materials.add(copy);
		}
		serve(seed);
	}

	/** Waits, without handling it, until the reply to the screen's last request has come. */
	private static void awaitReply(Menu_Collect collect) throws InterruptedException {
		// Reads the screen's private client field by reflection and takes the thread pool behind
		// it.
		ThreadPoolExecutor requests = (ThreadPoolExecutor) ((AsyncHttpClient) ReflectionHelpers.getField(collect, "client"))
				.getThreadPool();
		// Polls every 10 ms for at most 1000 tries, about ten seconds, and returns without failing
		// on timeout; it stops as soon as the pool has completed any task.
		for (int i = 0; i < 1000 && requests.getCompletedTaskCount() == 0; i++) {
			Thread.sleep(10);
		}
	}

	/** The first 答案 tab, opened by a signed-in user, with its answers listed. */
	private static OneActivity one(String user) {
		signIn(user, "abc123");
		OneActivity one = launch(OneActivity.class, new Intent(RuntimeEnvironment.getApplication(), OneActivity.class));
		// Four rows in the answer list mark the first load as done.
		awaitCount((ListView) one.findViewById(R.id.listView1), 4);
		return one;
	}

	/** A post found with the first 答疑 tab's search, opened. */
	private static TieziActivity post(String user, String word) {
		signIn(user, "abc123");
		TwoActivity two = launch(TwoActivity.class, new Intent(RuntimeEnvironment.getApplication(), TwoActivity.class));
		final ListView list = (ListView) two.findViewById(R.id.sosolistView1);
		// The list shows six posts before the search and one after it.
		awaitCount(list, 6);
		type(two, R.id.sosoeditText1, word);
		two.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		awaitCount(list, 1);
		list.performItemClick(null, 1, 1);
		return next(TieziActivity.class);
	}

	/** The section list of a book in the 悬赏 grid that OneActivity's title button opens. */
	private static BookDirActivity rewardBook(String user, int cell) {
		OneActivity one = one(user);
		// The title's right button opens the 悬赏 grid, which holds four books.
		click(one, R.id.id_comm_title_right);
		DashangBooksDirActivity rewards = next(DashangBooksDirActivity.class);
		AdapterView<?> grid = (AdapterView<?>) rewards.findViewById(R.id.gridView1);
		awaitCount(grid, 4);
		grid.performItemClick(null, cell, cell);
		return loaded(next(BookDirActivity.class));
	}

	private static BookDirActivity loaded(BookDirActivity dir) {
		final ListView sections = (ListView) dir.findViewById(R.id.listView1);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The section adapter appears only after the sections load, so its presence marks
				// the screen as ready.
				return sections.getAdapter() != null;
			}
		});
		return dir;
	}

	private static String rowText(BookDirActivity dir, int row) {
		ListView sections = (ListView) dir.findViewById(R.id.listView1);
		// Builds row's view afresh and reads the text of its money view.
		return ((TextView) sections.getAdapter().getView(row, null, sections).findViewById(R.id.money)).getText().toString();
	}

	/** Scans a barcode with the scanner the title bar's right button opens, and hands its result back. */
	private static void scanFromTitle(Activity activity, String code) throws Exception {
		click(activity, R.id.id_comm_title_right);
		Intent scanIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		CaptureActivity capture = launch(CaptureActivity.class, scanIntent);
		// Setting the calling activity lets the scanner hand back a result as if it had been
		// started for one.
		shadowOf(capture).setCallingActivity(new ComponentName(activity, activity.getClass()));
		scan(capture, code);
		shadowOf(activity).receiveResult(scanIntent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	private static <T extends Activity> T awaitNext(Class<T> type) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return next(type);
	}

	private static View entry(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText searches the whole window, including an open menu.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(text, 1, found.size());
		return found.get(0);
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no dialog has been shown since the last reset, and otherwise the
		// message turned into a String.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// reset forgets the dialogs shown so far, so later waits for a non-null latest dialog see
		// only new ones; idling then runs the work the click posted.
		ShadowAlertDialog.reset();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Reads the value under the key image from the map behind row of the latest popup's list.
	 */
	private static String popupValue(int row) {
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView1);
		return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(row)).get("image"));
	}

	private static String title(ListView list, int row) {
		// Reads the title from the adapter's item, a TieziBean, not from the row's view.
		return ((com.example.Bean.TieziBean) rows(list).getItem(row)).getTzTitle();
	}

	private static JsonObject talk(JsonObject details, int index) {
		return details.getAsJsonArray("talkList").get(index).getAsJsonObject();
	}

	private JsonObject favourites(String user) {
		return server.call("{\"cmd\":\"myFavourite\",\"params\":{\"username\":\"" + user + "\"}}");
	}
}
