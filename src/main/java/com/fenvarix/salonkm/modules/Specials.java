/*
 * Downloads the list of specials from a fixed server address and lists their titles. On a tap it
 * opens SpecialsImage when the special has an image name, otherwise SpecialsDesc, passing the
 * title and description as extras. DownloadFilesTask fills mylist off the UI thread; its
 * onPostExecute either alerts and goes back when the list is empty or attaches SpecialsAdapter,
 * which reads mylist by position.
 */
package com.fenvarix.salonkm.modules;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.ServerMethod;
import com.fenvarix.salonkm.constants.Globals;
import com.fenvarix.salonkm.footer.Footer;
import com.fenvarix.salonkm.header.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Specials extends Activity {

	SpecialsAdapter adapter;
	Context ctx;
	List<String> list;
	ListView lv;
	/**
	 * One map per special with keys specials_id, specials_title, specials_description and
	 * specials_image.
	 */
	ArrayList<HashMap<String, String>> mylist=new ArrayList<HashMap<String, String>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specials);
		
		lv = (ListView)findViewById(R.id.listView1);
		
		ctx=this;
		
		Header header = (Header) findViewById(R.id.header);
		header.setActivityAndTitle(this, "Specials");		
		
		Footer footer = (Footer) findViewById(R.id.footer);
		footer.setActivity(this);
		
		
		// The list stays empty until this task's onPostExecute attaches the adapter.
		new DownloadFilesTask().execute();
		
	}	
	
	private class DownloadFilesTask extends AsyncTask<Void, Integer, Boolean> {
		ProgressDialog pd;
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pd.cancel();
			
			// A response that fails to parse before its first entry leaves the list empty and
			// leads here.
			if(mylist.size()==0){
				Globals.showAlertAndGoBack(Specials.this, "Empty", "There are no specials currently. Please check back later.");
			}else{
				adapter = new SpecialsAdapter(ctx);
				lv.setAdapter(adapter);	
			}			
		}	
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(Specials.this);
			pd.setMessage("Loading..");		
			pd.show();
			// Runs on the UI thread before doInBackground, so each download starts from an empty
			// list.
			mylist.clear();
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {				
			
			// Logs the raw response, and below the array length, under the tag "EX".
			String txt1=ServerMethod.getSourceCode("https://salonplatform.example/wsspecials/specials_list/52/287/");
			Log.d("EX", String.valueOf(txt1));
			try {				
				// Expects a JSON array; a missing key in any object throws, ending the loop while
				// keeping the specials added before it.
				JSONArray arr=new JSONArray(txt1);
				Log.d("EX", String.valueOf(arr.length()));
				for(int i=0;i<arr.length();i++){	
					HashMap<String, String> map=new HashMap<String, String>();	
					JSONObject e = arr.getJSONObject(i);					
					map.put("specials_id",e.getString("specials_id"));
					map.put("specials_title", e.getString("specials_title"));
					map.put("specials_description", e.getString("specials_description"));
					map.put("specials_image", e.getString("specials_image"));
					mylist.add(map);							
				}				
			}catch (JSONException e1)  {    
				e1.printStackTrace();
			}
			return null;
		}		
	}
	
	class SpecialsAdapter extends BaseAdapter{

		LayoutInflater li;
		Context ct;
		TextView title;
		ImageView arrow;
		public SpecialsAdapter(Context ctx){
			ct=ctx;
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			li=(LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a new row on every call, without reusing convertView.
			View view=li.inflate(R.layout.special_listitem, null);
			title = (TextView)view.findViewById(R.id.sp_title);
			arrow = (ImageView)view.findViewById(R.id.sp_arrow);			 	
			title.setText(mylist.get(position).get("specials_title"));
			view.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Specials.this, SpecialsDesc.class);
					// A non-empty image name sends the user to SpecialsImage with that name; an
					// empty one keeps SpecialsDesc.
					if(mylist.get(position).get("specials_image").length()>0){
						i = new Intent(Specials.this, SpecialsImage.class);
						i.putExtra("image", mylist.get(position).get("specials_image"));
					}						
					// Both target screens read "title" and "content" from these extras.
					i.putExtra("title", mylist.get(position).get("specials_title"));
					i.putExtra("content", mylist.get(position).get("specials_description"));
					startActivity(i);
				}
			});			
			return view;
		}		
	}
}
