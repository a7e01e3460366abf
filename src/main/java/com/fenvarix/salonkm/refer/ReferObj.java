/*
 * Holds one referral reward's voucher code, title and description, set in the constructor and read
 * back through the three getters.
 */
package com.fenvarix.salonkm.refer;

/**
 * One referral reward as the server reports it.
 */
public class ReferObj {

	String voucherCode, title, description;

	public ReferObj(String voucherCode, String title, String description) {
		this.voucherCode = voucherCode;
		this.title = title;
		this.description = description;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
