// Stand-in for the PayPal SDK's proof of payment (a billing service, not rebuilt). The stand-in
// PaymentActivity never pays, so none is ever handed back.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PaymentConfirmation implements Parcelable {

	public JSONObject toJSONObject() {
		return new JSONObject();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
