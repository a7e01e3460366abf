/*
 * Keeps the saved giftcard voucher codes in preferences under GIFTCARD_VOUCHERS as one
 * comma-joined string. Each change reads the whole list with getGiftcards, edits it, and writes it
 * all back with saveVouchersToGlobals.
 */
package com.fenvarix.salonkm.giftcards;

import android.content.Context;

import com.fenvarix.salonkm.constants.Globals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GiftcardGlobals {

	public static String clientId;
	public static String paypalEmail;
	
	/**
	 * Returns 1 when the voucher was new and has been stored. Returns 0 when it was already
	 * present, and then nothing is written.
	 */
	public static int addGiftcard(Context ctx, String voucher) {
		int ret = 0;
		
		List<String> vouchers = getGiftcards(ctx);

		if (vouchers.contains(voucher)) {
			ret = 0;
		} else {
			vouchers.add(voucher);
			saveVouchersToGlobals(ctx, vouchers);
			ret = 1;
		}
		
		return ret;
	}
	
	public static List<String> getGiftcards(Context ctx) {
		List<String> vouchers = new ArrayList<String>();
		
		String vouchersStr = Globals.loadPreferences(ctx, "GIFTCARD_VOUCHERS");
		if (vouchersStr.length() != 0) {
			// A value with no comma is taken as one entry. Otherwise "A,B" splits into A and B, so
			// a code containing a comma comes back as two entries.
			if (vouchersStr.length() > 0 && !vouchersStr.contains(",")) {
				vouchers.add(vouchersStr);
			} else {
				String[] vouchersArr = vouchersStr.split(",");
				vouchers = new ArrayList<String>(Arrays.asList(vouchersArr));				
			}
		}
		
		return vouchers;
	}
	
	public static void removeGiftcard(Context ctx, String voucher) {
		List<String> vouchers = getGiftcards(ctx);

		if (vouchers.contains(voucher)) {
			// remove(Object) drops only the first match, and the list is saved again even when
			// nothing was removed.
			vouchers.remove(voucher);
		}
		
		saveVouchersToGlobals(ctx, vouchers);
	}
	
	public static void saveVouchersToGlobals(Context ctx, List<String> vouchers){
		String vouchersStr = "";

		// Empty codes are skipped, so [A, "", B] builds "A,B," and becomes "A,B" after the
		// trailing comma is dropped.
		for(int i=0; i<vouchers.size(); i++) {
			if (vouchers.get(i).length() > 0) {
				vouchersStr += vouchers.get(i) + ",";
			}
		}
				
		// Drop the trailing comma
		if (vouchersStr.length() > 0) {
			vouchersStr = vouchersStr.substring(0, vouchersStr.length()-1);
		}
		
		Globals.savePreferences(ctx, "GIFTCARD_VOUCHERS", vouchersStr);
	}
	
	
}
