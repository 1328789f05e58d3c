package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingplusplus.android.Pingpp;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** 我的学币 and recharge: the balance from the server, a charge handed to the payment, no coins without it. */
public class CoinTest extends AppTest {

	@Test
	public void theBalanceIsRefreshedOnEveryReturnAndAnUnpaidRechargeCreditsNothing() throws Exception {
		MainActivity main = signIn("13800000000", "abc123");
		main.coin(null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<Menu_Coin> coin = Robolectric.buildActivity(Menu_Coin.class, intent).setup();
		awaitText(coin.get(), R.id.id_coin_num, "学币：100");

		click(coin.get(), R.id.id_recharge_money);
		coin.pause().stop();
		MoneyRechargeActivity recharge = next(MoneyRechargeActivity.class);
		awaitText(recharge, R.id.id_my_coin, "剩余学币：100");
		// The pay option and an amount are required; a typed amount must be a positive number.
		click(recharge, R.id.id_confirm_pay);
		assertEquals("请选择支付方式", lastToast());
		click(recharge, R.id.id_pay_zhifubao);
		click(recharge, R.id.id_confirm_pay);
		assertEquals("请选择充值学币个数", lastToast());
		click(recharge, R.id.id_tv_money);
		click(recharge, R.id.id_confirm_pay);
		assertEquals("请输入正确的学币数量", lastToast());
		type(recharge, R.id.id_et_money, "0");
		click(recharge, R.id.id_confirm_pay);
		assertEquals("请输入正确的学币数量", lastToast());
		type(recharge, R.id.id_et_money, "99999999999");
		click(recharge, R.id.id_confirm_pay);
		assertEquals("请输入正确的学币数量", lastToast());

		// 30 coins: a charge of 300 for this user, handed to the payment, which answers unpaid.
		type(recharge, R.id.id_et_money, "30");
		click(recharge, R.id.id_confirm_pay);
		pay(recharge);
		assertFalse(recharge.isFinishing());
		assertEquals(1, server.charges().size());
		JsonObject charge = JsonParser.parseString(server.charges().get(0)).getAsJsonObject();
		assertEquals(300, charge.get("amount").getAsInt());
		assertEquals("13800000000", charge.getAsJsonObject("metadata").get("uid").getAsString());
		assertFalse(charge.get("paid").getAsBoolean());

		// A preset amount; a payment that reports success closes the page.
		click(recharge, R.id.id_20_money);
		Pingpp.answerNextPaymentWith("success");
		click(recharge, R.id.id_confirm_pay);
		pay(recharge);
		assertTrue(recharge.isFinishing());
		assertEquals(200, JsonParser.parseString(server.charges().get(1)).getAsJsonObject().get("amount").getAsInt());

		// Back on 我的学币 the balance is asked again: unchanged by the charges, changed by a purchase.
		server.call("{\"cmd\":\"payBook\",\"params\":{\"username\":\"13800000000\",\"bookID\":\"103\"}}");
		coin.restart().start().resume();
		awaitText(coin.get(), R.id.id_coin_num, "学币：85");
	}

	/** Waits for the charge, brings up the payment screen it starts and hands its answer back. */
	private static void pay(final MoneyRechargeActivity recharge) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				ShadowActivity.IntentForResult started = shadowOf(recharge).peekNextStartedActivityForResult();
				return started != null && started.requestCode == Pingpp.REQUEST_CODE_PAYMENT;
			}
		});
		ShadowActivity.IntentForResult started = shadowOf(recharge).getNextStartedActivityForResult();
		PaymentActivity payment = launch(PaymentActivity.class, started.intent);
		shadowOf(recharge).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
	}

	private static void awaitText(final Activity activity, final int id, final String text) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) activity.findViewById(id)).getText().toString());
			}
		});
	}
}
