package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.android.pickerview.WheelView;
import com.example.Utils.UserTools;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** The profile (avatar, school, grade, nickname, major) and the password change, from the menu. */
public class ProfileTest extends AppTest {

	@Test
	public void profileShowsTheUserAndSavesAvatarSchoolGradeNicknameAndMajor() throws Exception {
		MainActivity main = signIn("13800000000", "abc123");
		main.information(null);
		ActivityController<Menu_PersonInfo> screen = Robolectric.buildActivity(Menu_PersonInfo.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		final Menu_PersonInfo info = screen.get();
		assertEquals("13800000000", text(info, R.id.p_user));
		assertEquals("小明", text(info, R.id.p_nickname));
		assertEquals("北京大学", text(info, R.id.p_school));
		assertEquals("2015年", text(info, R.id.p_grade));
		assertEquals("计算机", text(info, R.id.p_major));

		// Avatar from the camera: its thumbnail is uploaded, the returned address saved.
		Intent camera = pickAvatar(info, "拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		awaitToast("上传成功");
		final String first = user().get("userIcon").getAsString();
		assertTrue(first.startsWith("http://127.0.0.1:18089/zx/files/up"));
		assertEquals(first, UserTools.getUser(info).getUserIcon());

		// From the gallery: a .jpg file is uploaded; a .gif gets the invalid-picture dialog.
		shadowOf(info).receiveResult(pickAvatar(info, "打开相册"), Activity.RESULT_OK, new Intent().setData(galleryPicture(".jpg")));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !first.equals(UserTools.getUser(info).getUserIcon());
			}
		});
		assertEquals(user().get("userIcon").getAsString(), UserTools.getUser(info).getUserIcon());
		shadowOf(info).receiveResult(pickAvatar(info, "打开相册"), Activity.RESULT_OK, new Intent().setData(galleryPicture(".gif")));
		assertEquals("您选择的不是有效的图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// School from the province/school picker.
		click(info, R.id.layoutschool);
		Dialog picker = awaitPicker(R.id.pickerview_options1);
		((WheelView) picker.findViewById(R.id.pickerview_options1)).setCurrentItem(2);
		((WheelView) picker.findViewById(R.id.pickerview_options2)).setCurrentItem(1);
		picker.findViewById(R.id.pickerview_submit).performClick();
		assertEquals("华中科技大学", text(info, R.id.p_school));
		awaitUser(info, "school", "华中科技大学");
		// The picker's 手动输入 leads to AlterUser for a typed school.
		click(info, R.id.layoutschool);
		awaitPicker(R.id.pickerview_options1).findViewById(R.id.pickerview_edit).performClick();
		alter(screen, "新的学校", "北京理工大学");
		assertEquals("北京理工大学", user().get("school").getAsString());
		assertEquals("北京理工大学", text(info, R.id.p_school));

		// Grade from the year picker: the last twenty years, up to this one.
		click(info, R.id.layoutgrade);
		picker = awaitPicker(R.id.pickerview_year);
		((WheelView) picker.findViewById(R.id.pickerview_year)).setCurrentItem(0);
		picker.findViewById(R.id.pickerview_submit).performClick();
		String year = (Calendar.getInstance().get(Calendar.YEAR) - 20) + "年";
		assertEquals(year, text(info, R.id.p_grade));
		awaitUser(info, "grade", year);

		// Nickname and major through AlterUser, shown on return; no edit touches the stored balance.
		click(info, R.id.layoutnickname);
		alter(screen, "新的昵称", "小明同学");
		click(info, R.id.layoutmajor);
		alter(screen, "新的专业", "软件工程");
		assertEquals("小明同学 软件工程", text(info, R.id.p_nickname) + " " + text(info, R.id.p_major));
		JsonObject saved = user();
		assertEquals("小明同学 北京理工大学 " + year + " 软件工程", saved.get("nickName").getAsString() + " "
				+ saved.get("school").getAsString() + " " + saved.get("grade").getAsString() + " " + saved.get("doMain").getAsString());
		assertEquals(100, UserTools.getUser(info).getScore());

		// An edit the server never gets is reported, and the stored user keeps the old value.
		server.stop();
		click(info, R.id.layoutnickname);
		screen.pause().stop();
		AlterUser alter = next(AlterUser.class);
		type(alter, R.id.alter_info, "小红");
		click(alter, R.id.submit);
		awaitToast(info.getString(R.string.internet_fail));
		assertFalse(alter.isFinishing());
		assertEquals("小明同学", UserTools.getUser(alter).getNickName());
	}

	@Test
	public void passwordChangeChecksTheFormsAndTheOldPasswordThenClearsTheSavedLogin() throws Exception {
		MainActivity main = signIn("13800000000", "abc123");
		main.information(null);
		Menu_PersonInfo info = next(Menu_PersonInfo.class);
		click(info, R.id.layoutpass);
		AlterPass pass = next(AlterPass.class);

		changePassword(pass, "abc123", "abc", "abc");
		assertEquals(info.getString(R.string.personal_pwd_check), lastToast());
		changePassword(pass, "abc123", "newpass1", "newpass2");
		assertEquals("密码和确认密码不一致", lastToast());
		changePassword(pass, "wrong123", "newpass1", "newpass1");
		awaitToast("原密码错误");
		assertFalse(pass.isFinishing());

		changePassword(pass, "abc123", "newpass1", "newpass1");
		awaitToast("密码修改成功，请重新登录");
		assertTrue(pass.isFinishing());
		assertTrue(pass.getSharedPreferences("test", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals("0", server.call("{\"cmd\":\"login\",\"params\":{\"userName\":\"13800000000\",\"passWord\":\"newpass1\"}}")
				.get("result").getAsString());
	}

	/** Taps the avatar row, picks the given source; returns the intent started for its result. */
	private static Intent pickAvatar(Menu_PersonInfo info, String source) {
		click(info, R.id.layouthead);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String[] items = info.getResources().getStringArray(R.array.str_body);
		shadowOf(dialog).clickOnItem(Arrays.asList(items).indexOf(source));
		return shadowOf(info).getNextStartedActivityForResult().intent;
	}

	/** A picture in the gallery, in a file with the given ending (an avatar's PNG bytes); returns the gallery's answer. */
	private static Uri galleryPicture(String ending) throws Exception {
		File file = File.createTempFile("avatar", ending);
		file.deleteOnExit();
		Files.copy(new File("stubs/data/avatar_green.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return galleryPicture(file);
	}

	private static Dialog awaitPicker(final int wheel) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(wheel) != null;
			}
		});
		return latestDialog();
	}

	/** On the AlterUser screen the profile opened: checks the field it edits, types, submits, returns. */
	private static void alter(ActivityController<Menu_PersonInfo> screen, String hint, String value) {
		screen.pause().stop();
		final AlterUser alter = next(AlterUser.class);
		assertEquals(hint, ((TextView) alter.findViewById(R.id.alter_info)).getHint().toString());
		type(alter, R.id.alter_info, value);
		click(alter, R.id.submit);
		awaitFinished(alter);
		screen.restart().start().resume();
	}

	private JsonObject user() {
		return server.call("{\"cmd\":\"login\",\"params\":{\"userName\":\"13800000000\",\"passWord\":\"abc123\"}}")
				.getAsJsonObject("userinfo");
	}

	/** Waits until the reply is handled: the value is saved on the server and in the stored user. */
	private void awaitUser(final Activity screen, final String key, final String value) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				JsonObject stored = new Gson().toJsonTree(UserTools.getUser(screen)).getAsJsonObject();
				return stored.has(key) && value.equals(stored.get(key).getAsString());
			}
		});
		assertEquals(value, user().get(key).getAsString());
	}

	private static void changePassword(AlterPass pass, String old, String newPassword, String again) {
		type(pass, R.id.id_origin_pwd, old);
		type(pass, R.id.id_pwd, newPassword);
		type(pass, R.id.id_pwd_again, again);
		click(pass, R.id.id_register_ok);
	}
}
