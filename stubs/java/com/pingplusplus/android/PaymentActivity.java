/*
 * Stand-in for Ping++'s PaymentActivity, the payment screen createPayment starts: it answers at
 * once with RESULT_OK and the extra "pay_result" (see Pingpp), and closes.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", Pingpp.takeAnswer()));
		finish();
	}
}
