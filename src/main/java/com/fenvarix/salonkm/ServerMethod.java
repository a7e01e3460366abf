/*
 * Sends the app's requests to the booking web service and returns each reply as text or as a
 * success flag. Each method opens its own DefaultHttpClient, sends a UTF-8 form-encoded parameter
 * list by POST (getSourceCode uses GET), and reads the body, mostly through generateString. Every
 * exception is caught, so callers see an empty string or false rather than an error. The calls
 * block until the reply is read, which is why Reservation runs them inside its AsyncTask. getUdid
 * supplies the device id that several requests carry.
 */
package com.fenvarix.salonkm;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.fenvarix.salonkm.constants.Globals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ServerMethod {
	
	
	/**
	 * Fetches a URL with GET and joins the reply's lines with no separator. result is set only
	 * after the whole body is read, so a failed request returns an empty string.
	 */
	public static String getSourceCode(String urlTxt) {
	      String result = "";
	      HttpClient httpclient = new DefaultHttpClient();
	      HttpGet request = new HttpGet(urlTxt);
	      try{
	          HttpResponse response = httpclient.execute(request);
	          InputStream instream = response.getEntity().getContent();
	          BufferedReader reader = 
	                new BufferedReader(new InputStreamReader(instream));
	          StringBuilder str = new StringBuilder();
	          String line = null;
	          while((line = reader.readLine()) != null){
	              str.append(line);
	          }
	          instream.close();
	          result = str.toString();
	      }catch (Exception e) {
	          Log.d("EX", e.getMessage());
	      }
	      // Also releases the stream and connection that a failed read leaves open.
	      httpclient.getConnectionManager().shutdown();
	      return result;
	}

	/**
	 * Instance form of getSourceCode for callers that hold a ServerMethod.
	 */
	public String methodGetSourceCode(String source){	
		return getSourceCode(source);
	}
		


	/**
	 * Posts a new appointment with the fixed action Add. It returns true only when the reply
	 * contains Inserted, and a failed request or any other reply yields false.
	 */
	public boolean postData(String name,String email,String phone,String req,String dateTime,String addlInfo,String provid) {
		// Create a new HttpClient and Post Header
		boolean result=false;
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost("https://booking.example/wsappointments/appointments_add_edit/52/286/");
		
		Log.d("Trying to send", "Trying to send data");
		try {

			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			
		    nameValuePairs.add(new BasicNameValuePair("action", "Add"));
			nameValuePairs.add(new BasicNameValuePair("name", name));
			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("phone", phone));
			nameValuePairs.add(new BasicNameValuePair("service", req));
			nameValuePairs.add(new BasicNameValuePair("appdate", dateTime));
			nameValuePairs.add(new BasicNameValuePair("info", addlInfo));
			
			nameValuePairs.add(new BasicNameValuePair("user_device_type", "Android"));
			nameValuePairs.add(new BasicNameValuePair("service_providers", provid));
			nameValuePairs.add(new BasicNameValuePair("udid", getUdid()));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			InputStream is=response.getEntity().getContent();
			
			String strtxt=generateString(is);
			Log.d("Server response",strtxt);
			
			if (strtxt.contains("Inserted")) {
				result=true;
			}
			
		}
		catch (Exception e) {
			
		}
		return result;
	}
	
	/**
	 * Posts email and zipcode with an empty token and returns the raw reply, or an empty string
	 * when the request fails.
	 */
	public String postLogin(String email,String zipcode) {
		// Create a new HttpClient and Post Header
		
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost("https://portal.example/salonevolve/ws.php");
		
		Log.d("Trying to send", "Trying to send data");
		String strtxt="";
		try {

			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			
		    nameValuePairs.add(new BasicNameValuePair("email", email));
		    nameValuePairs.add(new BasicNameValuePair("zipcode", zipcode));
		    nameValuePairs.add(new BasicNameValuePair("token", ""));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			InputStream is=response.getEntity().getContent();
			
			strtxt=generateString(is);
			Log.d("Server response",strtxt);
			
		}
		catch (Exception e) {
			
		}
		return strtxt;
	}
	
	/**
	 * Same request shape as the two-argument postLogin, but it sends the given token to a
	 * different endpoint. It also returns the raw reply or an empty string.
	 */
	public String postLogin(String email,String zipcode,String token) {
		// Create a new HttpClient and Post Header
		
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost("https://booking.example/wsappointments/get_type_of_appointments/52/");
		
		String strtxt="";
		try {

			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			
		    nameValuePairs.add(new BasicNameValuePair("email", email));
		    nameValuePairs.add(new BasicNameValuePair("zipcode", zipcode));
		    nameValuePairs.add(new BasicNameValuePair("token", token));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			InputStream is=response.getEntity().getContent();
			
			strtxt=generateString(is);
			Log.d("Server response",strtxt);
			
		}
		catch (Exception e) {
			
		}
		return strtxt;
	}
	
	/**
	 * Reads the stream line by line and ends every line, the last one included, with a newline, so
	 * a one-line reply "ok" comes back as "ok\n". A read error keeps the lines read so far, and
	 * the stream is closed either way. Bytes are decoded with the platform default charset.
	 */
	public static String generateString(InputStream stream) {
    	InputStreamReader isr = new InputStreamReader(stream);
		BufferedReader bufferedReader = new BufferedReader(isr);
		StringBuilder stringBuilder = new StringBuilder();
		String line = null;
	    try {
	        while ((line = bufferedReader.readLine()) != null) {
	          stringBuilder.append(line + "\n");
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return stringBuilder.toString();
    }
	
	public static boolean isGpsAvailable(Context c) {
		return c.getPackageManager().hasSystemFeature("android.hardware.location.gps");
	}
	
	/**
	 * Uses Globals.RegistrationId when it is non-null and non-empty. Otherwise it falls back to
	 * the Wi-Fi MAC address, which requires SpaHome.ctx to be set.
	 */
	public static String getUdid() {
		String udid="";
		
		if (Globals.RegistrationId!=null && Globals.RegistrationId.length()>0) {
			udid=Globals.RegistrationId;
		}
		else {
			WifiManager wm = (WifiManager) SpaHome.ctx.getSystemService(Context.WIFI_SERVICE);
	        udid = wm.getConnectionInfo().getMacAddress();
		}
		
		return udid;
	}
	
	/**
	 * Lists appointments for this device by posting the salon id and udid, and returns the raw
	 * reply or an empty string.
	 */
	public String getAppointmentsList() {
		// Create a new HttpClient and Post Header
		
		HttpClient httpclient = new DefaultHttpClient();

		String strtxt="";
		
		HttpPost httppost = new HttpPost("https://booking.example/wsappointments/appointments_list/52/286/");
		
		Log.d("Trying to send", "Trying to send data");
		try {

			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			
		    nameValuePairs.add(new BasicNameValuePair("salonId", "52"));
		    nameValuePairs.add(new BasicNameValuePair("udid", getUdid()));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			InputStream is=response.getEntity().getContent();
			
			strtxt=generateString(is);
			
		}
		catch (Exception e) {
			
		}
		return strtxt;
	}

	/**
	 * The reply must be JSON with a msg string, and a msg containing Inserted or Updated gives
	 * true. A non-JSON reply, a missing msg or a failed request all end in the catch and give
	 * false.
	 */
	public boolean addEditAppt(String apptUrl,List<NameValuePair> nameValuePairs) {
		boolean result=false;
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(apptUrl);
		String strtxt="";
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			InputStream is=response.getEntity().getContent();
			
			strtxt=generateString(is);
			JSONObject jo=new JSONObject(strtxt);
			
			String msg=jo.getString("msg");
			
			if (msg.contains("Inserted") || msg.contains("Updated")) result=true;
			else result=false;
			
		}
		catch (Exception e) {
		}
		
		
		return result;
	}
	
	/**
	 * General form post that returns the raw reply, or an empty string on any failure.
	 */
	public String postData(String url, List<NameValuePair> nameValuePairs) {
		String strtxt="";
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(url);
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			InputStream is=response.getEntity().getContent();
			
			strtxt=generateString(is);
			
		}
		catch (Exception e) {
		}
		
		return strtxt;
	}
	
	/**
	 * Posts an edit with a reservation status and returns the reply's msg field. If the body is
	 * read but is not JSON with a msg, strtxt still holds the raw body, so the caller gets that
	 * text instead. A failed request gives an empty string.
	 */
	public String editAppt(String salonId,String Name,String email,String phone,String service,String apptDate,String addInfo,String status,String provid) {
		// Create a new HttpClient and Post Header
		
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost("https://booking.example/wsappoinments/wsAppoinmentSaveEdit/52");
		
		String strtxt="";
		try {

			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				
			    nameValuePairs.add(new BasicNameValuePair("action", "Edit"));
			    nameValuePairs.add(new BasicNameValuePair("userid", salonId));
			    nameValuePairs.add(new BasicNameValuePair("name", Name));
			    nameValuePairs.add(new BasicNameValuePair("email", email));
			    nameValuePairs.add(new BasicNameValuePair("phone", phone));
			    nameValuePairs.add(new BasicNameValuePair("service", service));
			    nameValuePairs.add(new BasicNameValuePair("appdate", apptDate));
			    nameValuePairs.add(new BasicNameValuePair("info", addInfo));
			    nameValuePairs.add(new BasicNameValuePair("service_providers", provid));
			    nameValuePairs.add(new BasicNameValuePair("udid", getUdid()));
			    nameValuePairs.add(new BasicNameValuePair("status_reservation", status));
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				InputStream is=response.getEntity().getContent();
				
				strtxt=generateString(is);
				Log.d("Arjun",strtxt);
				
				JSONObject jo=new JSONObject(strtxt);
				
				strtxt=jo.getString("msg");
			
		}
		catch (Exception e) {
			
		}
		return strtxt;
	}
	
	/**
	 * Adds a currentDate parameter to the caller's own list, so that list changes, then returns
	 * the raw reply or an empty string. Reservation builds a new list for each cancel, so the
	 * parameter is never added twice.
	 */
	public String cancelAppt(String url, List<NameValuePair> nameValuePairs) {
		// Create a new HttpClient and Post Header
		
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(url);
		
		String strtxt="";
		try {

			Calendar c = Calendar.getInstance();
		    int mYear = c.get(Calendar.YEAR);
		    int mMonth = c.get(Calendar.MONTH) + 1;
		    int mDay = c.get(Calendar.DAY_OF_MONTH);
		    int mHour=c.get(Calendar.HOUR_OF_DAY);
		    int mMinute = c.get(Calendar.MINUTE);
		    
		    // 24-hour time without zero padding: month index 2, day 9 at 14:05 gives <year>-3-9
		    // 14:5.
		    String currDate = mYear+"-"+mMonth+"-"+mDay+" "+mHour+":"+mMinute;
		    
			    nameValuePairs.add(new BasicNameValuePair("currentDate", currDate));
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				InputStream is=response.getEntity().getContent();
				
				strtxt=generateString(is);
				Log.d("Server response",strtxt);
			
		}
		catch (Exception e) {
			
		}
		return strtxt;
	}

}
