/*
 * Exercises the 答疑 tab (NoteActivity) and the screens it opens against the test server. Most tests
 * seed data with server.call JSON commands, sign in and open the tab. They then act through the
 * list, details, search and write screens. Results are checked both on screen and by querying the
 * server again. Private helpers at the end reach the pager's lists, open posts by title and send
 * replies. Other helpers play the camera, gallery and picture-viewer apps by answering the intents
 * the screens start for a result.
 */
package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.view.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The 答疑 tab: post lists, search, details and replies, rewarding a commenter, writing a post. */
public class NoteTest extends AppTest {

	@Test
	public void listsPageRefreshAndReloadFromTheFirstPageAfterADelete() throws Exception {
		// The posts come from a new account, which has no avatar.
		server.call("{\"cmd\":\"register\",\"userName\":\"13700000000\",\"passWord\":\"abc123\"}");
		// Fifteen new posts together with the seeded ones make 21 rows in list 0: 20 on the first
		// page and 1 more after the footer is tapped.
		for (int i = 1; i <= 15; i++) {
			server.call("{\"cmd\":\"sendTalk\",\"params\":{\"userName\":\"13700000000\",\"title\":\"帖子" + i
					+ "\",\"content\":\"内容\",\"image\":\" \",\"price\":\"0\"}}");
		}
		NoteActivity note = note("13800000000");
		XListView all = list(note, 0);
		awaitCount(all, 20);
		// Newest posts come first, so the last of the fifteen heads the list.
		assertEquals("帖子15", titles(all).get(0));
		// A row that showed 学霸's avatar, recycled for a post of the new account, shows the head.
		View row = rows(all).getView(15, null, all);
		awaitPicture((ImageView) row.findViewById(R.id.id_user_icon), 96);
		// Passing row as convertView makes the adapter reuse the view; awaitPicture then expects a
		// different picture than for row 15, so the old avatar must not remain.
		rows(all).getView(0, row, all);
		awaitPicture((ImageView) row.findViewById(R.id.id_user_icon), 48);
		more(all, 21);
		assertEquals("求高数第三章第5题解法", titles(all).get(20));
		// A third footer tap, once all 21 rows are loaded, asks for a page that doesn't exist.
		all.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("当前是最后一页了，没有更多了", lastToast());
		// pull reloads from the first page, so the list drops back to 20 rows until the footer is
		// tapped again.
		pull(all);
		awaitCount(all, 20);
		more(all, 21);
		// Page 1 of the pager is a second list, and it holds 4 posts at this point.
		awaitCount(list(note, 1), 4);

		NoteDetailsActivity details = open(all, "求高数第三章第5题解法");
		// After the delete, list 0 holds 20 rows, one fewer than 21, with 帖子15 still first; page
		// 1's list drops from 4 rows to 3.
		click(details, R.id.id_note_delete);
		awaitToast("帖子已删除");
		assertTrue(details.isFinishing());
		awaitCount(all, 20);
		assertFalse(titles(all).contains("求高数第三章第5题解法"));
		assertEquals("帖子15", titles(all).get(0));
		awaitCount(list(note, 1), 3);

		// Turned, the screen shows each page's own list again.
		NoteActivity turned = Robolectric.buildActivity(NoteActivity.class, note.getIntent()).setup().recreate().get();
		awaitCount(list(turned, 1), 3);
	}

	@Test
	public void searchListsAndOpensPostsOrSaysNothingWasFound() throws Exception {
		click(note("13800000000"), R.id.id_note_search);
		NoteSearchActivity search = next(NoteSearchActivity.class);
		click(search, R.id.id_search_tv);
		assertEquals("搜索内容不能为空", lastToast());
		type(search, R.id.id_search_et, "矩阵");
		click(search, R.id.id_search_tv);
		ListView results = (ListView) search.findViewById(R.id.id_search_note_lv);
		awaitCount(results, 1);
		results.performItemClick(null, 0, 0);
		assertEquals("线性代数矩阵求逆怎么做", text(loaded(next(NoteDetailsActivity.class)), R.id.id_note_title));
		// A search with no hits shows 暂无搜索内容 and keeps the earlier single result in the list
		// rather than clearing it.
		type(search, R.id.id_search_et, "没有这种帖子");
		click(search, R.id.id_search_tv);
		awaitToast("暂无搜索内容");
		assertEquals(1, rows(results).getCount());
	}

	@Test
	public void detailsShowThePostAndTakeRepliesWithAPhotoRepliesToCommentsAndFavourites() throws Exception {
		// The user is signed in as someone other than the poster, so the details show id_top and
		// hide the delete button.
		NoteDetailsActivity details = open(list(note("13900000000"), 0), "求高数第三章第5题解法");
		assertEquals("浏览数13", text(details, R.id.id_look_num));
		assertEquals("回复数： 2", text(details, R.id.id_reply_num));
		assertEquals("悬赏10学币", text(details, R.id.id_reward_num));
		assertEquals("用洛必达法则总是算不出来，求大神指点。", text(details, R.id.id_note_content));
		assertEquals("小明", text(details, R.id.id_user_name));
		assertEquals(View.VISIBLE, details.findViewById(R.id.id_top).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.id_note_delete).getVisibility());
		ListView comments = (ListView) details.findViewById(R.id.id_listview);
		assertEquals(2, rows(comments).getCount());
		View first = rows(comments).getView(0, null, comments);
		assertEquals("先通分再用洛必达。", text(first, R.id.id_note_content));
		// Each comment row holds its own nested list of replies to that comment, and its first
		// entry is read through that nested adapter.
		assertEquals("谢谢，试试看。", text(((ListView) first.findViewById(R.id.id_comment_talked_listview)).getAdapter()
				.getView(0, null, comments), R.id.id_note_content));
		// Tapping the post's picture starts a viewer whose photoUrl ends with the post image's
		// file name.
		click(details, R.id.id_note_comment_iv);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("photoUrl")
				.endsWith("/zx/files/pic_post.png"));

		// id_note_iv opens the reply panel, and committing with nothing typed gets the 回复内容不能为空
		// toast.
		click(details, R.id.id_note_iv);
		click(details, R.id.id_comment_commit);
		assertEquals("回复内容不能为空", lastToast());
		// camera picks 拍照 and answers the capture intent, after which the id_pick_image thumbnail
		// shows.
		camera(details, R.id.id_select_iv);
		assertEquals(View.VISIBLE, details.findViewById(R.id.id_pick_image).getVisibility());
		reply(details, "用泰勒公式");
		assertEquals(3, rows(comments).getCount());
		// The new third comment's talkImageUrl on the server points into the upload folder, so the
		// photo was uploaded with the reply.
		assertTrue(comment(post("1"), 2).get("talkImageUrl").getAsString().contains("/zx/files/up"));

		// Clicking id_ll on comment row 1 aims the next reply at that comment, so it lands in
		// comment 1's talkedList instead of becoming a new comment.
		rows(comments).getView(1, null, comments).findViewById(R.id.id_ll).performClick();
		reply(details, "能发个图吗");
		JsonArray replies = comment(post("1"), 1).getAsJsonArray("talkedList");
		assertEquals("能发个图吗", replies.get(0).getAsJsonObject().get("talkContent").getAsString());

		click(details, R.id.id_note_collect);
		awaitToast("收藏成功");
		// The myFavourite query lists the user's favourite posts: tzList holds post 1 after 收藏,
		// and it is empty once the second tap turns the favourite off.
		String favourites = "{\"cmd\":\"myFavourite\",\"params\":{\"username\":\"13900000000\"}}";
		assertEquals("1", server.call(favourites).getAsJsonArray("tzList").get(0).getAsJsonObject().get("tzID").getAsString());
		click(details, R.id.id_note_collect);
		awaitToast("取消收藏成功");
		assertEquals(0, server.call(favourites).getAsJsonArray("tzList").size());
	}

	/**
	 * Three ways of dropping a picked photo are checked: it was already sent, the comment list was
	 * scrolled, or it was deleted in the viewer. Post 2 starts with one comment, so 有图 is comment
	 * 1 and the three text-only replies are comments 2, 3 and 4, each with an empty talkImageUrl.
	 */
	@Test
	public void aPhotoOnceSentScrolledAwayOrDeletedIsNotSentAgain() throws Exception {
		NoteDetailsActivity details = open(list(note("13900000000"), 0), "线性代数矩阵求逆怎么做");
		click(details, R.id.id_note_iv);
		camera(details, R.id.id_select_iv);
		reply(details, "有图");
		// Once a photo is sent, its thumbnail is hidden.
		assertEquals(View.GONE, details.findViewById(R.id.id_pick_image).getVisibility());
		click(details, R.id.id_note_iv);
		reply(details, "无图一");
		assertEquals("", comment(post("2"), 2).get("talkImageUrl").getAsString());

		camera(details, R.id.id_select_iv);
		// The drag on the comment list comes between picking the photo and sending the next reply.
		scroll((ListView) details.findViewById(R.id.id_listview));
		click(details, R.id.id_note_iv);
		reply(details, "无图二");
		assertEquals("", comment(post("2"), 3).get("talkImageUrl").getAsString());

		camera(details, R.id.id_select_iv);
		click(details, R.id.id_pick_image);
		deleteInViewer(details);
		reply(details, "无图三");
		assertEquals("", comment(post("2"), 4).get("talkImageUrl").getAsString());
	}

	@Test
	public void theOwnerRewardsACommenter() throws Exception {
		NoteDetailsActivity details = open(list(note("13800000000"), 0), "求高数第三章第5题解法");
		ListView comments = (ListView) details.findViewById(R.id.id_listview);
		// As the poster, the user rewards the first commenter; in this dialog the negative button
		// is the one that confirms.
		rows(comments).getView(0, null, comments).findViewById(R.id.id_note_reward).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		awaitToast("打赏成功！，您本次消费了10个学币，还有90个学币");
		// Only the rewarded row hides its reward button, and the other commenter's stays visible.
		// The 10-coin reward takes the poster from 100 to 90 and leaves the commenter with 10.
		assertEquals(View.GONE, rows(comments).getView(0, null, comments).findViewById(R.id.id_note_reward).getVisibility());
		assertEquals(View.VISIBLE, rows(comments).getView(1, null, comments).findViewById(R.id.id_note_reward).getVisibility());
		assertEquals(90, coins("13800000000"));
		assertEquals(10, coins("13900000000"));
	}

	@Test
	public void aRewardLargerThanTheBalanceOffersRechargeInstead() throws Exception {
		// Seeds a post with a 100-coin reward whose only reply comes from another account, so row
		// 0's reward button targets that reply.
		String id = server.call("{\"cmd\":\"sendTalk\",\"params\":{\"userName\":\"13800000000\",\"title\":\"百币悬赏\","
				+ "\"content\":\"难题\",\"image\":\" \",\"price\":\"100\"}}").get("tzID").getAsString();
		server.call("{\"cmd\":\"replyTalk\",\"params\":{\"tzId\":\"" + id + "\",\"replyUserName\":\"xueba@example.com\","
				+ "\"replyContent\":\"答案\",\"replyImage\":\"\"}}");
		NoteActivity note = note("13800000000");
		// After signing in, the balance drops below the post's reward.
		server.call("{\"cmd\":\"reward\",\"params\":{\"tzID\":\"1\",\"talkID\":\"1001\",\"username\":\"13800000000\","
				+ "\"rewardUserName\":\"13900000000\",\"rewardNum\":\"10\"}}");
		// The earlier reward left the balance at 90, below the post's 100, so confirming leads to
		// a second dialog holding id_dialog_left instead of paying.
		NoteDetailsActivity details = open(list(note, 0), "百币悬赏");
		ListView comments = (ListView) details.findViewById(R.id.id_listview);
		rows(comments).getView(0, null, comments).findViewById(R.id.id_note_reward).performClick();
		final AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The new dialog is told apart from the first both by identity and by containing
		// id_dialog_left.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return latestDialog() != ask && latestDialog().findViewById(R.id.id_dialog_left) != null;
			}
		});
		latestDialog().findViewById(R.id.id_dialog_left).performClick();
		assertEquals(MoneyRechargeActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// Neither balance changes: the poster stays at 90 and the replier keeps 50.
		assertEquals(90, coins("13800000000"));
		assertEquals(50, coins("xueba@example.com"));
	}

	@Test
	public void aPostWrittenWithARewardAppearsInTheLists() throws Exception {
		NoteActivity note = note("13800000000");
		// Waiting for page 1 first sets a 4-row baseline, so the new post can be seen as the
		// fifth.
		awaitCount(list(note, 1), 4);
		click(note, R.id.id_note_write);
		WriteActivity write = next(WriteActivity.class);
		type(write, R.id.writeedit, "概率论求助");
		type(write, R.id.editText1, "贝叶斯公式怎么用？");
		// editText2 holds the reward, and 5 is within this user's balance.
		type(write, R.id.editText2, "5");
		click(write, R.id.writebut2);
		awaitToast("发帖成功");
		assertTrue(write.isFinishing());
		awaitCount(list(note, 1), 5);
		assertEquals("概率论求助", titles(list(note, 1)).get(0));
		assertEquals("概率论求助", titles(list(note, 0)).get(0));
		assertEquals("5学币", text(rows(list(note, 0)).getView(0, null, list(note, 0)), R.id.id_reward_money));
	}

	@Test
	public void writingRefusesARewardAboveTheBalanceAndKeepsAPhotoThroughARefusedPick() throws Exception {
		click(note("13900000000"), R.id.id_note_write);
		WriteActivity write = next(WriteActivity.class);
		type(write, R.id.writeedit, "求英语作文模板");
		type(write, R.id.editText1, "四级作文怎么写？");
		// Here camera uses writebut1, the write screen's picture button, and the photo appears in
		// writeimageV1.
		camera(write, R.id.writebut1);
		ImageView preview = (ImageView) write.findViewById(R.id.writeimageV1);
		assertEquals(View.VISIBLE, preview.getVisibility());
		click(write, R.id.writeimageV1);
		// Deleting the picture in the viewer hands its result back, and the preview is hidden.
		deleteInViewer(write);
		assertEquals(View.GONE, preview.getVisibility());

		gallery(write, "pic_post.png");
		assertEquals(View.VISIBLE, preview.getVisibility());
		// Picking a file that is not a picture must leave the earlier preview's bitmap in use
		// rather than recycled.
		gallery(write, "section.pdf");
		assertFalse(((BitmapDrawable) preview.getDrawable()).getBitmap().isRecycled());
		// 10000000000 is refused as an invalid amount; 1 is a valid amount but more than this user
		// has.
		type(write, R.id.editText2, "10000000000");
		click(write, R.id.writebut2);
		assertEquals("请输入正确的学币数量", lastToast());
		type(write, R.id.editText2, "1");
		click(write, R.id.writebut2);
		assertEquals("对不起，您的学币数小于1,请充值", lastToast());
		type(write, R.id.editText2, "0");
		click(write, R.id.writebut2);
		// A reward of zero needs no coins, so the post goes out with the gallery picture uploaded.
		awaitToast("帖子发布成功");
		// Queried directly, listType 2 for this user returns three posts with the new one first,
		// and its tzImage points into the upload folder.
		JsonObject list = server.call("{\"cmd\":\"sousouList2\",\"params\":{\"listType\":\"2\",\"username\":\"13900000000\","
				+ "\"pageNum\":\"1\",\"pageSize\":\"20\"}}");
		JsonObject mine = list.getAsJsonArray("tzList").get(0).getAsJsonObject();
		assertEquals("求英语作文模板", mine.get("tzTitle").getAsString());
		assertTrue(mine.get("tzImage").getAsString().contains("/zx/files/up"));
		assertEquals(3, list.getAsJsonArray("tzList").size());
	}

	/**
	 * Signs in with the shared test password and returns the activity behind the 答疑 tab.
	 */
	private NoteActivity note(String user) throws Exception {
		return (NoteActivity) tab(signIn(user, "abc123"), "答疑");
	}

	/**
	 * Asks the server for the details of post id, passing an empty username.
	 */
	private JsonObject post(String id) {
		return server.call("{\"cmd\":\"tieziInfo\",\"params\":{\"tzID\":\"" + id + "\",\"username\":\"\"}}");
	}

	private static JsonObject comment(JsonObject post, int index) {
		return post.getAsJsonArray("talkList").get(index).getAsJsonObject();
	}

	/** The page's list, once the pager has attached its fragment. */
	private static XListView list(NoteActivity note, int page) {
		// Running queued main-thread work first lets the pager attach its fragments before
		// instantiateItem is asked for one.
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) note.findViewById(R.id.id_viewpager);
		FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
		return (XListView) ((Fragment) adapter.instantiateItem(pager, page)).getView();
	}

	/** Opens the post with the given title from a list and waits for its details. */
	private static NoteDetailsActivity open(final ListView list, final String title) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return titles(list).contains(title);
			}
		});
		// titles holds adapter rows only, while performItemClick counts header views too, so the
		// header count shifts the index; for example, title index 0 with one header is clicked as
		// position 1.
		int position = titles(list).indexOf(title) + list.getHeaderViewsCount();
		list.performItemClick(null, position, position);
		return loaded(next(NoteDetailsActivity.class));
	}

	private static NoteDetailsActivity loaded(final NoteDetailsActivity details) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The title stays empty until the details load, so a non-empty title marks the
				// screen as loaded.
				return text(details, R.id.id_note_title).length() > 0;
			}
		});
		return details;
	}

	/** Sends the reply typed into the panel and waits for the list it brings back. */
	private static void reply(NoteDetailsActivity details, String text) {
		type(details, R.id.id_comment_et, text);
		click(details, R.id.id_comment_commit);
		awaitToast("评论回复成功");
		// Resetting the toasts keeps this reply's 评论回复成功 from satisfying the next reply's wait.
		ShadowToast.reset();
	}

	/** Takes a photo: picks 拍照, and as a camera app writes the picture to EXTRA_OUTPUT's file and answers OK. */
	private static void camera(Activity activity, int button) throws Exception {
		click(activity, button);
		// In the chooser, item 1 is 拍照, while gallery picks item 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		// The OK result carries no data intent, so the picture reaches the activity only through
		// the file named in the capture intent; the file has to be written before the result is
		// delivered.
		Files.copy(Paths.get("stubs/data/pic_comment.png"), cameraFile(started.intent).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
	}

	/** Picks 打开相册, and as a gallery app answers with the picture's address in the media store. */
	private static void gallery(Activity activity, String picture) throws Exception {
		click(activity, R.id.writebut1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		// Copies the stub file into external storage before answering, so the returned media-store
		// address points at a real file.
		File file = new File(Environment.getExternalStorageDirectory(), picture);
		Files.copy(Paths.get("stubs/data/" + picture), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture(file)));
	}

	/** Deletes the picture in the picture viewer the activity just opened, and hands back its result. */
	private static void deleteInViewer(Activity activity) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The viewer is launched from the intent the activity started, and its result code and
		// intent are passed back by hand with receiveResult.
		PhotoBrowerActivity viewer = launch(PhotoBrowerActivity.class, started.intent);
		click(viewer, R.id.id_photo_delete);
		latestDialog().findViewById(R.id.id_delete_ok).performClick();
		assertTrue(viewer.isFinishing());
		shadowOf(activity).receiveResult(started.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
	}

	private static void more(XListView list, int count) {
		list.findViewById(R.id.xlistview_footer_content).performClick();
		awaitCount(list, count);
	}

	/** Drags the list upwards, as a finger does to read on. */
	private static void scroll(ListView list) {
		long t = SystemClock.uptimeMillis();
		// All three events share downTime t; the move goes from y 200 to y 100 over 50 ms, an
		// upward drag of 100 pixels.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
		// Idling lets any scroll handling posted to the main looper run before the caller
		// continues.
		ShadowLooper.idleMainLooper();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		Adapter adapter = rows(list);
		// Builds a fresh row view for every adapter position to read its title, so the result
		// reflects the adapter's data rather than what is on screen.
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(text(adapter.getView(i, null, list), R.id.id_note_title));
		}
		return titles;
	}
}
