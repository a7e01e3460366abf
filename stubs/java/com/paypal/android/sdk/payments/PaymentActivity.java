// Stand-in for the PayPal SDK's payment screen (a billing service, not rebuilt): it always
// answers unpaid, RESULT_CANCELED.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
