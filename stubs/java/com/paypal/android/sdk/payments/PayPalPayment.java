// Stand-in for the PayPal SDK's payment request (a billing service, not rebuilt).
package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalPayment implements Serializable {

	final BigDecimal amount;
	final String currency, description;

	public PayPalPayment(BigDecimal amount, String currency, String description) {
		this.amount = amount;
		this.currency = currency;
		this.description = description;
	}
}
