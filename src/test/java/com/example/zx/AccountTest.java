/*
 * Drives sign-in, SMS registration, password reset, the Register screen and QQ sign-in through
 * their screens against the stub server. It then checks the server's accounts by calling its login
 * command directly. Helpers reach the SMS form from the sign-in screen and wait until the code is
 * sent and the button counts down. Another helper asserts that no recorded request query carries a
 * password.
 */
package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.example.Utils.UserTools;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Sign in, register by SMS code, reset the password, the Register screen, QQ/Sina sign-in. */
public class AccountTest extends AppTest {

	@Test
	public void signInSavesTheUserAndOpensTheMainScreen() {
		MainActivity main = signIn("13800000000", "abc123");
		// The name is kept in the "test" preferences, but the password is not.
		assertEquals("13800000000", main.getSharedPreferences("test", Context.MODE_PRIVATE).getString("name", null));
		assertFalse(main.getSharedPreferences("test", Context.MODE_PRIVATE).contains("pass"));
		// After sign-in, the user kept by UserTools has this account's score, 100.
		assertEquals(100, UserTools.getUser(main).getScore());
		assertNotInAnyUrl("abc123");
	}

	@Test
	public void signInChecksTheFieldsAndShowsTheServersRefusal() {
		LoginUI login = launch(LoginUI.class, new Intent(RuntimeEnvironment.getApplication(), LoginUI.class));
		// The three field refusals are read with lastToast at once, while the server's refusal
		// needs awaitToast. The fields are checked in order: empty, then a name too short, then a
		// password too short.
		click(login, R.id.login);
		assertEquals("用户名或密码不能为空", lastToast());
		type(login, R.id.username, "138000");
		type(login, R.id.password, "abc123");
		click(login, R.id.login);
		assertEquals("用户名不合法", lastToast());
		type(login, R.id.username, "13800000000");
		type(login, R.id.password, "abc");
		click(login, R.id.login);
		assertEquals("密码不合法", lastToast());
		type(login, R.id.password, "abc999");
		click(login, R.id.login);
		awaitToast("密码错误");
		assertFalse(login.isFinishing());
		// With the server down, the same click ends in the app's network-failure text.
		server.stop();
		click(login, R.id.login);
		awaitToast(login.getString(R.string.internet_fail));
	}

	@Test
	public void registerBySmsCode() throws Exception {
		FindPwdActivity register = smsForm(0, "13700000000");
		String code = server.lastSmsCode("13700000000");
		// A wrong code that keeps the first five characters and changes the last: a code ending in
		// 0 gets 1, and any other gets 0.
		type(register, R.id.id_register_auth_code, code.substring(0, 5) + (code.endsWith("0") ? "1" : "0"));
		type(register, R.id.id_register_pwd, "pass123");
		type(register, R.id.id_register_pwd_again, "pass123");
		click(register, R.id.id_register_ok);
		assertEquals("验证码不正确", lastToast());
		type(register, R.id.id_register_auth_code, code);
		// The code is right now, but the confirmation differs, so the next refusal is about the
		// passwords.
		type(register, R.id.id_register_pwd_again, "pass124");
		click(register, R.id.id_register_ok);
		assertEquals("密码和确认密码不一致", lastToast());
		type(register, R.id.id_register_pwd_again, "pass123");
		click(register, R.id.id_register_ok);
		awaitToast("注册成功");
		next(MainActivity.class);
		assertEquals("13700000000", UserTools.getUser(register).getUserName());
		// The stub answers result "0" for an accepted login and "1" for a refused one, as the
		// reset test shows.
		assertEquals("0", login("13700000000", "pass123").get("result").getAsString());
		assertNotInAnyUrl("pass123");
	}

	@Test
	public void registerRefusesATakenName() throws Exception {
		FindPwdActivity register = smsForm(0, "13900000000");
		type(register, R.id.id_register_auth_code, server.lastSmsCode("13900000000"));
		type(register, R.id.id_register_pwd, "pass123");
		type(register, R.id.id_register_pwd_again, "pass123");
		click(register, R.id.id_register_ok);
		awaitToast("该用户名已被注册");
		// The taken name keeps its old password, abc123.
		assertEquals("0", login("13900000000", "abc123").get("result").getAsString());
	}

	@Test
	public void resetPasswordBySmsCode() throws Exception {
		LoginUI login = launch(LoginUI.class, new Intent(RuntimeEnvironment.getApplication(), LoginUI.class));
		click(login, R.id.forgetpass);
		FindPwdActivity reset = next(FindPwdActivity.class);
		assertEquals("密码找回", ((TextView) reset.findViewById(R.id.id_title)).getText().toString());
		askCode(reset, "13800000000");
		type(reset, R.id.id_register_auth_code, server.lastSmsCode("13800000000"));
		type(reset, R.id.id_register_pwd, "newpw88");
		type(reset, R.id.id_register_pwd_again, "newpw88");
		click(reset, R.id.id_register_ok);
		awaitToast("找回密码成功");
		next(LoginUI.class);
		// After the reset, the old password is refused and the new one is accepted.
		assertEquals("1", login("13800000000", "abc123").get("result").getAsString());
		assertEquals("0", login("13800000000", "newpw88").get("result").getAsString());
		assertNotInAnyUrl("newpw88");
		// Without the code of the SMS sent to the number, the server changes no password.
		assertEquals("验证码不正确", server.call("{\"cmd\":\"changePassword\",\"params\":{\"userName\":\"13900000000\","
				+ "\"newPassword\":\"newpw88\"}}").get("resultNote").getAsString());
		assertEquals("0", login("13900000000", "abc123").get("result").getAsString());
	}

	@Test
	public void theRegisterScreenRegisters() {
		Register register = launch(Register.class, new Intent(RuntimeEnvironment.getApplication(), Register.class));
		type(register, R.id.r_edituser, "new@example.com");
		type(register, R.id.r_shcool, "武汉大学");
		type(register, R.id.r_major, "数学");
		// Tapping the grade field by its current text opens the date picker.
		clickText(register, ((TextView) register.findViewById(R.id.r_grade)).getText().toString());
		DatePickerDialog picker = (DatePickerDialog) latestDialog();
		// The month is zero-based, so 8 is September and the field reads 2015-9-1.
		picker.updateDate(2015, 8, 1);
		picker.onClick(picker, DatePickerDialog.BUTTON_POSITIVE);
		assertEquals("2015-9-1", ((TextView) register.findViewById(R.id.r_grade)).getText().toString());
		type(register, R.id.r_pass, "pass123");
		type(register, R.id.r_repass, "pass12");
		clickText(register, "注册");
		assertEquals("您输入的密码不一致", lastToast());
		type(register, R.id.r_repass, "pass123");
		clickText(register, "注册");
		// On success the Register screen closes and opens the sign-in screen.
		awaitFinished(register);
		next(LoginUI.class);
		assertNotInAnyUrl("pass123");
		JsonObject user = login("new@example.com", "pass123").getAsJsonObject("userinfo");
		assertEquals("武汉大学", user.get("school").getAsString());
		assertEquals("2015-9-1", user.get("grade").getAsString());
	}

	@Test
	public void qqSignInCreatesTheAccountThenSignsItIn() {
		String name = null;
		for (int i = 0; i < 2; i++) {
			LoginUI login = launch(LoginUI.class, new Intent(RuntimeEnvironment.getApplication(), LoginUI.class));
			clickText(login, "QQ登录");
			awaitFinished(login);
			MainActivity main = next(MainActivity.class);
			// The second sign-in must land on the account the first one created; i == 0 skips the
			// check while name is still null.
			assertTrue(i == 0 || name.equals(UserTools.getUser(main).getUserName()));
			name = UserTools.getUser(main).getUserName();
		}
		// The account that QQ sign-in creates has its name as its password.
		assertEquals("0", login(name, name).get("result").getAsString());
	}

	private FindPwdActivity smsForm(int flag, String phone) throws Exception {
		LoginUI login = launch(LoginUI.class, new Intent(RuntimeEnvironment.getApplication(), LoginUI.class));
		clickText(login, "注册");
		FindPwdActivity form = next(FindPwdActivity.class);
		// The default of -1 makes a missing extra fail; 0 marks the registering form, reached by
		// 注册 rather than by forgetpass.
		assertEquals(flag, form.getIntent().getIntExtra("flag", -1));
		askCode(form, phone);
		return form;
	}

	/** Asks for a code: the SMS reaches the stand-in, the button counts down. */
	private void askCode(final FindPwdActivity form, final String phone) throws Exception {
		type(form, R.id.id_register_phone, phone);
		click(form, R.id.id_get_auth_code);
		// codeMap is a private field, so it is read by reflection.
		final java.lang.reflect.Field sent = FindPwdActivity.class.getDeclaredField("codeMap");
		sent.setAccessible(true);
		// The screen keeps the code once the SMS service's answer has come back.
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((java.util.Map<?, ?>) sent.get(form)).containsKey("code");
			}
		});
		TextView button = (TextView) form.findViewById(R.id.id_get_auth_code);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The countdown label starts with 剩余, and the button stays disabled while it runs.
				return button.getText().toString().startsWith("剩余");
			}
		});
		assertFalse(button.isEnabled());
	}

	/** A password goes in the request's body, never in an address that servers and proxies log. */
	private void assertNotInAnyUrl(String password) {
		for (String query : server.queries()) {
			// The query is the failure message, so a failing run shows which request leaked the
			// password.
			assertFalse(query, query.contains(password));
		}
	}

	private JsonObject login(String user, String password) {
		// Goes to the server directly, not through the app, so it checks what the server stored.
		return server.call("{\"cmd\":\"login\",\"params\":{\"userName\":\"" + user + "\",\"passWord\":\"" + password + "\"}}");
	}
}
