/*
 * Holds the app-wide configuration: server endpoint URLs built from SERVER_URL and SALON_ID,
 * numeric content ids, and several mutable static fields. It also provides static helpers for
 * connectivity checks, alert dialogs, SharedPreferences storage and Base64 encoding. The URL
 * strings are built once, when the class loads. A URL built from a compile-time constant gets that
 * constant's value. A URL built from a non-final field gets whatever the field holds at that
 * moment. ConfirmAppt uses showAlert and showAlertAndGoBack as its two outcomes.
 */
package com.fenvarix.salonkm.constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Globals {
	/**
	 * These take their codes from Constants. They are not final, so other code can reassign them
	 * at runtime.
	 */
	public static  int IS_PRODUCTION= Constants.PRODUCTION_CONST, IS_INTEGRATION_ENABLED = 1;
	public static  String SALON_URL="http://www.sample-salon.example/";
	public static  String SALON_FB_URL="http://www.facebook.com/000000000000000";
public static  int PAYMENT_METHOD=Constants.CPAY_CONST,PAYMENT_STATUS=Constants.PRODUCTION_CONST;
	/**
	 * Concatenated into most endpoint URLs. As a compile-time constant, its value is folded into
	 * each string.
	 */
	public static final int SALON_ID = 52;
	 public static final String GOOGLE_ANALYTICS_ID="UA-XXXXXXXX-X";
	public static final String SALON_NAME = "Sample Salon";
	public static final String SERVER_URL="https://appserver.example/";
	public static final String	PUSH_TOKEN=SERVER_URL+"wsplus/add_push_token/"+SALON_ID+"/";
	/**
	 * APPT_ID is declared further down, but as a static final int with a literal value it is a
	 * constant expression. APPT_ADD therefore always ends in "/286/", whatever the declaration
	 * order.
	 */
	public static final String APPT_ADD=SERVER_URL+"wsappointments/appointments_add_edit/"+SALON_ID+"/"+Globals.APPT_ID+"/";
	public static final String APPT_LIST=SERVER_URL+"wsappointments/appointments_list/"+SALON_ID+"/"+Globals.APPT_ID+"/";
	public static final String INTEGRATION_APPT_LIST=SERVER_URL+"wsappointments/get_type_of_appointments/"+SALON_ID+"/";
	public static final String APPT_RECOMMENDED_UPDATE = SERVER_URL + "wsappointments/appointment_set_response/";
    public static final String SPECIALS=SERVER_URL+"wsspecials/specials_list/"+SALON_ID+"/"+Globals.SPECIALS_ID+"/";
	public static final String SALON_DETAILS=SERVER_URL+"wssaloninfo/get_salon_information/"+SALON_ID+"/";
	public static final String HOURS=SERVER_URL+"wsplus/information/"+SALON_ID+"/";
	/**
	 * HOURS, ABOUT_US and CONTACT_US resolve to the same string.
	 */
	public static final String ABOUT_US=SERVER_URL+"wsplus/information/"+SALON_ID+"/";
	public static final String CONTACT_US=SERVER_URL+"wsplus/information/"+SALON_ID+"/";
	public static final String IMAGE_UPLOAD = SERVER_URL + "uploads/";

	public static final String URL_REFERAL_LINK           = SERVER_URL + "getData/voucherCode/";
	public static final String URL_REFERAL_CHECK_VOUCHER  = SERVER_URL +"wsreferrals/check_voucher/"+SALON_ID+"/";
	public static final String URL_REFERAL_GET_REFID      = SERVER_URL +"wsreferrals/add_referrer/"+SALON_ID+"/";
	public static final String URL_REFERAL_REFER          = SERVER_URL +"wsreferrals/add_referral/"+SALON_ID+"/";
	public static final String URL_REFERAL_SETTINGS       = SERVER_URL +"wsreferrals/settings/"+SALON_ID+"/";
	public static final String URL_REFERAL_CHECK_MULTIPLE_VOUCHERS       = SERVER_URL +"wsreferrals/check_vouchers/"+SALON_ID+"/";
	//Reviews module URLs
	public static final String URL_GET_REVIEWS     		  = SERVER_URL +"wsreviews/getreviews/"+SALON_ID+"/";
	public static final String URL_REVIEW_SAVE     		  = SERVER_URL +"wsreviews/savereviews/";
	public static final String URL_REVIEWS_TNC     		  = SERVER_URL+"tnc/reviews_terms.txt";
	public static final String URL_GLAMOUR_TNC     		  = SERVER_URL+"tnc/glamourimages.txt";
	//Feedback URL
	public static final String URL_FEEDBACK_ADD    		  = SERVER_URL+"wsfeedback/add_feedback/"+SALON_ID+"/";
	public static final String URL_FEEDBACK_GLAMOUR_ADD   = SERVER_URL+"wsfeedback/add_glamour_image/"+SALON_ID+"/";

	public static final String URL_REFERRAL_INFO           = SERVER_URL+"wsreferrals/get_referral_info/"+SALON_ID+"/";
	public static final String URL_REFERRAL_FAQ           = SERVER_URL+"tnc/referralfaq.txt";

	public static final int SPECIALS_ID=287;
	public static final int APPT_ID=286;
	public static final int GALLERY_ID_1=289;
	public static final int GALLERY_ID_2=255;
	public static final int GALLERY_ID_3=255;
	
	/**
	 * Not final, so it starts at 0 and changes only when other code assigns it.
	 */
	public static int GALLERY_ID;
	public static final int MENU_ID=288;
	public static final int MENU_ID_2=48;

	
	//GIFT CARDS
	public static final String URL_GIFTCARD_DROPDOWN = SERVER_URL+"wsgiftcard/settings/"+SALON_ID+"/";
	public static final String URL_GIFTCARD_IMAGES   = SERVER_URL+"uploads/giftcards/";
	public static final String URL_ADD_GIFTCARD      = SERVER_URL+"wsgiftcard/add_giftcard/"+SALON_ID+"/";
	public static final String URL_CHECK_GIFTCARD    = SERVER_URL+"wsgiftcard/check/"+SALON_ID+"/";
	public static final String URL_GIFTCARD_DETAILS  = SERVER_URL+"wsgiftcard/giftcard_details/"+SALON_ID+"/";
	public static final String URL_AUTH_NET          = SERVER_URL+"auth/index.php";

	//CPay
	public static final String URL_CPAY       = SERVER_URL+"wsgiftcard/ws_cpay/"+SALON_ID+"/";
	
	//Confirm Appointment
	public static String Confirm_APT = SERVER_URL+"wsintegration_texting/appointments_pushing_update_response/"+SALON_ID+"/";
	

	//Lottery
	public static final String URL_LOTTERY_CHECK=SERVER_URL+"wslottery/lottery/"+SALON_ID+"/"; 
	public static final String URL_LOTTERY_SUBMIT_WINNER=SERVER_URL+"wslottery/lottery_winner/"+SALON_ID+"/"; 
	
	/**
	 * The menu URLs are not final, so they can be replaced at runtime. MENU_ID and MENU_ID_2 are
	 * constants folded in at compile time.
	 */
	public static String MENU_CATEGORY=SERVER_URL+"wsmenu/menu_list/"+SALON_ID+"/"+MENU_ID+"/";
	public static String MENU_DETAILS=SERVER_URL+"wsmenu/sub_menu_list/"+SALON_ID+"/"+MENU_ID+"/";
	public static String MENU_CATEGORY_2=SERVER_URL+"wsmenu/menu_list/"+SALON_ID+"/"+MENU_ID_2+"/";
	public static String MENU_DETAILS_2=SERVER_URL+"wsmenu/sub_menu_list/"+SALON_ID+"/"+MENU_ID_2+"/";
	
/**
 * Initialized once at class load, while GALLERY_ID is still 0, so it always ends in "/0/1". Later
 * assignments to GALLERY_ID do not change it; getGalleryURL rebuilds the URL from the current
 * value instead.
 */
public static final String GALLERY=SERVER_URL+"wsgallery/gallery_list/"+SALON_ID+"/"+GALLERY_ID+"/1";
public static int currentMenuId = 1;
	
	/**
	 * Stays null until some code assigns it.
	 */
	public static String RegistrationId;
	public static String LOYALTY_REGISTER=SERVER_URL+"wsloyalty/user_register/"+SALON_ID+"/";
	public static String LOYALTY_USER_PUNCH=SERVER_URL+"wsloyalty/get_user_punch/"+SALON_ID+"/";
	public static String LOYALTY_SET_USER_PUNCH=SERVER_URL+"wsloyalty/set_user_punch/"+SALON_ID+"/";
	public static String LOG_TAG="Sample Salon";
	public static String PLAY_STORE_SHARE="http://play.google.com/store/apps/details?id=";
	public static String AMAZON_SHARE="http://www.amazon.com/gp/mas/dl/android?id=";
	
	public Globals() {
		
		
		
	}
	
	/**
	 * Returns false when there is no active network or it is not connected. The roaming branch
	 * also returns true, so the result follows the connection state alone.
	 */
	public static boolean haveInternet(Context c) 
	{
	    NetworkInfo info = ((ConnectivityManager) c
	            .getSystemService(Context.CONNECTIVITY_SERVICE))
	            .getActiveNetworkInfo();

	    if (info == null || !info.isConnected()) 
	    {
	        return false;
	    }
	    if (info.isRoaming())
	    {
	        // here is the roaming option you can change it if you want to
	        // disable internet while roaming, just return false
	        return true;
	    }
	    return true;
	}
	/**
	 * Exact, case-sensitive comparison with the device manufacturer string.
	 */
	public static boolean isKindleFire() {
  	  if (Build.MANUFACTURER.equals("Amazon"))
  		  return true;
  	  return false;
    } 

	public static void showAlert(Context c,String title,String message)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( c );
	    alertDialogBuilder.setTitle(title);
	    alertDialogBuilder.setMessage(message);
	    // A null listener means OK only dismisses the dialog.
	    alertDialogBuilder.setNeutralButton("OK", null);
	    
	    AlertDialog alertDialog = alertDialogBuilder.create();
	    alertDialog.show();
	}
	
	/**
	 * The OK button casts c to Activity and finishes it, so c must be an Activity or the click
	 * throws ClassCastException.
	 */
	public static void showAlertAndGoBack(final Context c,String title,String message)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( c );
	    alertDialogBuilder.setTitle(title);
	    alertDialogBuilder.setMessage(message);
	    alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				((Activity)c).finish();
			}
		});
	    
	    // Any exception from create or show is swallowed. In that case no dialog appears and the
	    // activity is not finished.
	    try
	    {
	    	AlertDialog alertDialog = alertDialogBuilder.create();
	    	alertDialog.show();
	    }
	    catch(Exception e)
	    {
	    	
	    }
	}
	
	public static void savePreferences(Context mContext,String key,String value)
	{
		// The "FENVARIX" file name must match loadPreferences. commit() writes synchronously.
		SharedPreferences sp = mContext.getSharedPreferences("FENVARIX", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putString(key, value);				
		// loadPreferences reads the same "FENVARIX" file. Keys not yet saved read back as "".
		editor.commit();
	}
	
	public static String loadPreferences(Context mContext,String key)
	{
		// The cast runs outside the try, so a Context that is not an Activity throws here instead
		// of returning "".
		SharedPreferences sp = ((Activity) mContext).getSharedPreferences("FENVARIX", Context.MODE_PRIVATE);
		String val = "";
		try
		{
			val = sp.getString(key, "");
		}
		catch(Exception e){}
		
		return val;
	}
	
	public static String base64Encode(String str)
	{
		byte[] data = null;
		try 
		{
		    // UTF-8 is a charset every Java platform must support, so in practice the catch is not
		    // reached.
		    data = str.getBytes("UTF-8");
		} 
		catch (UnsupportedEncodingException e1) 
		{
			e1.printStackTrace();
		}
	
		// Base64.DEFAULT wraps long output and ends it with a newline. For example, "hi" encodes
		// to "aGk=\n".
		String base64str = Base64.encodeToString(data, Base64.DEFAULT);
		
		return base64str;
	}
	
	public static String getGalleryURL()
	{
		// Reads GALLERY_ID on every call, so it reflects the current value. The GALLERY field
		// keeps the load-time value of 0.
		return SERVER_URL+"wsgallery/gallery_list/"+SALON_ID+"/"+GALLERY_ID+"/1";
	}	
}
