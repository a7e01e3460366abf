/*
 * Keeps the user's voucher codes as one preference string under "REFER_VOUCHERS", joined by
 * commas, and offers add, read and remove on top of it. Each change reads the whole list with
 * getGiftcards, edits it in memory and writes it back whole with saveVouchersToGlobals.
 */
package com.fenvarix.salonkm.refer;

import android.content.Context;

import com.fenvarix.salonkm.constants.Globals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReferGlobals {
	
	/**
	 * Returns 1 when the code was added and saved, and 0 when it was already there, in which case
	 * nothing is written.
	 */
	public static int addGiftcard(Context ctx, String voucher){
		List<String> vouchers = getGiftcards(ctx);
		int status = 0;
		if(vouchers.contains(voucher)){//Already exists
			
		}else {
			status = 1;
			vouchers.add(voucher);
			saveVouchersToGlobals(ctx, vouchers);
		}
		
		return status;
	}
	
	public static List<String> getGiftcards(Context ctx){
		List<String> vouchers = new ArrayList<String>();
		String vouchersStr = Globals.loadPreferences(ctx, "REFER_VOUCHERS");
		
		// For example, "" gives an empty list, "A" gives [A] and "A,B" gives [A, B].
		if(vouchersStr.length()==0){ //No vouchers
			
		} else if(vouchersStr.length()>0 && !vouchersStr.contains(",")){//Single voucher
			vouchers.add(vouchersStr);
		}else { //Multiple vouchers
			String[] vouchersArr = vouchersStr.split(",");
			// Copied into an ArrayList because Arrays.asList has a fixed size and callers add to
			// the result.
			vouchers = new ArrayList<String>(Arrays.asList(vouchersArr));
		}
		
		return vouchers;
	}
	
	public static void removeGiftcard(Context ctx, String voucher){	
		List<String> vouchers = getGiftcards(ctx);
		if(vouchers.contains(voucher)){
			vouchers.remove(voucher);
		}
		// Written back even when the code was not found.
		saveVouchersToGlobals(ctx, vouchers);
	}
	
	public static void saveVouchersToGlobals(Context ctx, List<String> vouchers){
		String vouchersStr = "";
		for(int i=0; i < vouchers.size(); i++){
			// Empty codes are skipped, so [A, "", B] builds "A,B," and then the trim step below
			// turns it into "A,B".
			if(vouchers.get(i).length()>0){
				vouchersStr = vouchersStr + vouchers.get(i) + ",";
			}
		}
		
		if(vouchersStr.length()>0){//Drop the trailing comma
			vouchersStr = vouchersStr.substring(0, vouchersStr.length()-1);
		}
		Globals.savePreferences(ctx, "REFER_VOUCHERS", vouchersStr);
	}

}
