/*
 * Provides blocking HTTP GET and form-POST helpers and an AsyncTask that runs one of them off the
 * UI thread. PerformAsyncTaskProcess chooses the request by flag. In onPreExecute, on the UI
 * thread, it registers the caller's receiver under eventName before any work starts. In
 * onPostExecute it broadcasts the body locally under that same action, in the "message" extra. A
 * null result from a failed request shows an error alert and is sent as an empty body, so
 * listeners always receive a broadcast.
 */
package com.fenvarix.salonkm.constants;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetworkGlobals {

	/**
	 * Same check as Globals.haveInternet: false when no network is connected, otherwise true,
	 * including while roaming.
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
	 * Uses a new client for each call. Returns the whole response body as a string, or null if
	 * anything throws.
	 */
	public static String performHttpGet(String url)
	{
		String str = null;
		
		try 
		{
			
			HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(url);
            HttpResponse httpresponse = httpclient.execute(httpget);
			str = EntityUtils.toString(httpresponse.getEntity());
		} 
		catch (Exception e)
		{
			Log.d("[GET REQUEST]", "Network exception", e);
		}
		
		return str;
	}
	
	public static String postData(String url,String str)
	{
		String data="";
		return data;
	}
	
	/**
	 * Sends the pairs as a form-encoded body. Returns null on ClientProtocolException or
	 * IOException; other exceptions propagate to the caller.
	 */
	public static String postParams(String url,List<NameValuePair> params)
	{
		String str = null;
		
		 // Create a new HttpClient and Post Header
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		
		try 
		{
			// Add your data
			httppost.setEntity(new UrlEncodedFormEntity(params));
			
			// Execute HTTP Post Request
			HttpResponse httpresponse = httpclient.execute(httppost);
			str = EntityUtils.toString(httpresponse.getEntity());
		} 
		catch (ClientProtocolException e) 
		{
			
		} 
		catch (IOException e)
		{
			
		}
		
		return str;
	}
	
	public static class PerformAsyncTaskProcess extends AsyncTask<Void,Void,String>
	{
		/**
		 * flag 1 sends a GET, flag 2 a form POST, flag 3 calls postData. Any other value sends no
		 * request and yields "".
		 */
		int flag;
		Context ctx;
		String url,postData;
		List<NameValuePair> values;
		ProgressDialog pd;
		/**
		 * This flag governs both creating and dismissing pd. pd exists only when the flag is true.
		 */
		boolean shouldShowProgress;
		String eventName;
		BroadcastReceiver receiver;
		
		public PerformAsyncTaskProcess(int flag,Context ctx,String url,String postData,List<NameValuePair> values,String eventName,BroadcastReceiver receiver,boolean shouldShowProgress)
		{
			this.flag=flag;
			this.ctx=ctx;
			this.url=url;
			this.postData=postData;
			this.values=values;
			this.shouldShowProgress = shouldShowProgress;
			this.eventName = eventName;
			this.receiver = receiver;
		}
		
		@Override
		protected String doInBackground(Void... data) 
		{
			// Stays "" for an unknown flag. Because "" is not null, that case skips the error
			// alert.
			String resp = "";
			if(flag==1)
			{
				resp = performHttpGet( url);
			}
			else if(flag==2)
			{
				resp = postParams(url, values);
			}
			else if(flag==3)
			{
				resp = NetworkGlobals.postData(url, postData);
			}
			
			return resp;
		}

		@Override
		protected void  onPostExecute(String result) 
		{
			super.onPostExecute(result);
			if(shouldShowProgress)
			{
				pd.dismiss();
			}
			
				// Only a failed GET or POST gives null. It becomes "", so listeners still get a
				// broadcast, with "\n\n" as the message.
				if(result == null)
				{
					result = "";
					Globals.showAlert(ctx, "Error", "Please check your network connection and try again.");
				}
			    
				Intent intent = new Intent(eventName);
				// Two newlines are appended to every result, so "OK" is delivered as "OK\n\n".
				intent.putExtra("message",result+"\n\n");
			    LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			if(shouldShowProgress)
			{
				pd=new ProgressDialog(ctx);
				pd.setMessage("Loading..");
				pd.show();
			}
			
			// Registers only when eventName is non-empty and receiver is non-null. Registering on
			// the UI thread before doInBackground puts the receiver in place before the broadcast.
			if(eventName != null && eventName.length()>0 && receiver != null)
				LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, new IntentFilter(eventName));
		}
	}
}
