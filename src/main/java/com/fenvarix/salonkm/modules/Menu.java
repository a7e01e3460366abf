/*
 * Fetches a list of menu categories from the server, lists their titles, and on a tap fetches that
 * category's items and opens MenuSubCategory to show them. Globals.currentMenuId chooses the
 * category and detail addresses (only 2 picks the second set) and the title (any value but 1 gives
 * "Spa Menu"). DownloadFilesTask fills mylist off the UI thread, then either alerts and goes back
 * when it is empty or attaches SampleAdapter. DownloadSubCategory refills the static al and only
 * then starts MenuSubCategory, which reads al directly, so the list is ready before that screen
 * builds its rows.
 */
package com.fenvarix.salonkm.modules;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Menu extends Activity {

	/**
	 * Created only after a download that yields at least one category.
	 */
	SampleAdapter adapter;
	Context ctx;
	ListView lv;
	/**
	 * One map per category with keys menu_category_id and menu_category_title; filled by
	 * DownloadFilesTask and read by SampleAdapter.
	 */
	ArrayList<HashMap<String, String>> mylist=new ArrayList<HashMap<String, String>>();
	
	/**
	 * Static so MenuSubCategory can read it as Menu.al; its contents are replaced on each
	 * sub-category download.
	 */
	static ArrayList<MenuObj> al=new ArrayList<MenuObj>();
	String subCategText="";
	/**
	 * Set on each tap and passed as the "title" extra, so the next screen's header names the
	 * tapped category.
	 */
	String subCategTitle="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specials);
		
		ctx=this;
		
		lv = (ListView)findViewById(R.id.listView1);
		
		String title="Services";
		// For example, an id of 3 gives "Spa Menu" here but still uses the first category address
		// below.
		if(Globals.currentMenuId!=1)
		title="Spa Menu";
		
		Header header = (Header) findViewById(R.id.header);
		header.setActivityAndTitle(this, title);		
		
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
			
			// A response that fails to parse before its first entry leaves mylist empty, so the
			// user sees this alert.
			if(mylist.size()==0){
				Globals.showAlertAndGoBack(Menu.this, "Empty", "There are no menu currently. Please check back later.");
			}else{
				adapter = new SampleAdapter(ctx);
				lv.setAdapter(adapter);	
			}			
		}	
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared before each run so that a repeated download does not append duplicate
			// categories.
			mylist.clear();
			pd = new ProgressDialog(Menu.this);
			pd.setMessage("Loading..");		
			pd.show();
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {				
			
			String menuUrl=Globals.MENU_CATEGORY;
			if(Globals.currentMenuId==2)
				menuUrl=Globals.MENU_CATEGORY_2;
			
			String txt1=ServerMethod.getSourceCode(menuUrl);				
			try {
				// Expects a top-level JSON array of objects holding menu_id and menu_title; a
				// missing key throws, ending the loop but keeping the entries already added.
				JSONArray arr=new JSONArray(txt1);				
				for(int i=0;i<arr.length();i++){	
					HashMap<String, String> map=new HashMap<String, String>();	
					JSONObject e = arr.getJSONObject(i);					
					map.put("menu_category_id",e.getString("menu_id"));
					map.put("menu_category_title", e.getString("menu_title"));
					mylist.add(map);							
				}				
			}catch (JSONException e1)  {    
				e1.printStackTrace();
			}
			// onPostExecute ignores this result and judges success only by the size of mylist.
			return null;
		}		
	}
	
	private class DownloadSubCategory extends AsyncTask<String, Integer, Boolean> {
		ProgressDialog pd;		

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pd.cancel();
			
			// Started even when the download failed; in that case al is empty and the next screen
			// shows no rows.
			Intent i=new Intent(Menu.this, MenuSubCategory.class);
			i.putExtra("title", subCategTitle);
			startActivity(i);
		}	
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(Menu.this);
			pd.setMessage("Loading..");		
			pd.show();
		}
		
		@Override
		protected Boolean doInBackground(String... urls) {				
			
			String txt1=ServerMethod.getSourceCode(urls[0]);
			subCategText="";
			try {
				// Cleared before parsing, so a failed parse leaves an empty list rather than the
				// previous category's items.
				al.clear();
				JSONArray arr=new JSONArray(txt1);				
				for(int i=0;i<arr.length();i++){						
					JSONObject jObject = arr.getJSONObject(i);
					MenuObj obj=new MenuObj();
					obj.title = jObject.getString("sub_menu_title");
					obj.desc = jObject.getString("sub_menu_description");
					obj.price = jObject.getString("sub_menu_price");
					obj.file = jObject.getString("sub_menu_file");
					obj.link = jObject.getString("sub_menu_externallink");
					al.add(obj);
				}				
			}catch (JSONException e1)  {    
				e1.printStackTrace();
			}
			return null;
		}		
	}
	
	class SampleAdapter extends BaseAdapter{

		LayoutInflater li;
		Context ct;
		TextView title;
		ImageView arrow;
		public SampleAdapter(Context ctx){
			ct=ctx;
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the category map; rows are read from mylist by
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		String suburl="";

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call, without reusing convertView.
			li=(LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view=li.inflate(R.layout.special_listitem, null);
			title = (TextView)view.findViewById(R.id.sp_title);
			arrow = (ImageView)view.findViewById(R.id.sp_arrow);			
			title.setText(mylist.get(position).get("menu_category_title"));
			view.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {					
					// Looks the category up again at tap time, using the position captured when
					// the row was built.
					HashMap<String,String> o= mylist.get(position);
					subCategTitle=o.get("menu_category_title");
					// The category id is appended to the base address; for example, id "7" gives
					// MENU_DETAILS followed by "7".
					suburl=Globals.MENU_DETAILS+o.get("menu_category_id");
					
					if(Globals.currentMenuId==2)
						suburl=Globals.MENU_DETAILS_2+o.get("menu_category_id");
					
					new DownloadSubCategory().execute(suburl);
				}
			});			
			return view;
		}		
	}
}
