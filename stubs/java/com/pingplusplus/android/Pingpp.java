/*
 * Stand-in for Ping++'s Pingpp: createPayment takes no money. It starts PaymentActivity for
 * result with REQUEST_CODE_PAYMENT, and that screen answers at once with RESULT_OK and the extra
 * "pay_result" = "cancel" (unpaid). Only a test's own call of answerNextPaymentWith changes the
 * answer, for the next payment only.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

	public static final int REQUEST_CODE_PAYMENT = 1;

	private static String nextAnswer;

	public static void createPayment(Activity activity, String charge) {
		activity.startActivityForResult(new Intent(activity, PaymentActivity.class), REQUEST_CODE_PAYMENT);
	}

	/** For tests only: the "pay_result" the next payment answers with instead of "cancel". */
	public static synchronized void answerNextPaymentWith(String payResult) {
		nextAnswer = payResult;
	}

	/** The answer of the payment now shown, "cancel" unless a test set another; used once. */
	static synchronized String takeAnswer() {
		String answer = nextAnswer == null ? "cancel" : nextAnswer;
		nextAnswer = null;
		return answer;
	}
}
