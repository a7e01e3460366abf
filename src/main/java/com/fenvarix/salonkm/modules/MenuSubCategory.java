/*
 * Lists the sub-menu items that Menu stored in its static al, under a header titled from the
 * "title" extra. Each row shows title, description and price. Rows with a file or link show an
 * arrow and open that address with an ACTION_VIEW intent, preferring file over link. The screen
 * reads Menu.al directly, so it depends on Menu filling the list before starting it.
 */
package com.fenvarix.salonkm.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.header.Header;

public class MenuSubCategory extends Activity{
	
	Context ctx;
	ListView lv;
	SampleAdapter adapter;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_subpage);
		
		ctx=this;		
		
		lv = (ListView)findViewById(R.id.listview);
		
		// The adapter's count comes straight from Menu.al, so the rows reflect whatever that list
		// holds when they are built.
		adapter = new SampleAdapter(ctx);
		lv.setAdapter(adapter);
		
		Header header = (Header) findViewById(R.id.header);
		header.setActivityAndTitle(this, getIntent().getStringExtra("title"));
	}
	
	
	class SampleAdapter extends BaseAdapter{

		LayoutInflater li;
		Context c;
		TextView menu, desc, dols;
		ImageView arrow;
		RelativeLayout rellayout;
		MenuObj obj;
		public SampleAdapter(Context ct){
			c=ct;
		}

		@Override
		public int getCount() {
			return Menu.al.size();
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
			li=(LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view=li.inflate(R.layout.menu_listitem, null);
			obj = Menu.al.get(position);			
			menu = (TextView)view.findViewById(R.id.menutitle);
			desc = (TextView)view.findViewById(R.id.mendesc);
			dols = (TextView)view.findViewById(R.id.dols);
			arrow = (ImageView)view.findViewById(R.id.arrowId);
			rellayout = (RelativeLayout)view.findViewById(R.id.rellayout);
			try{
				menu.setText(obj.title);	
				desc.setText(obj.desc);	
				dols.setText(obj.price);
				// With both fields empty, the arrow is hidden and no click handler is set; for
				// example, an empty file with a non-empty link makes the row clickable and opens
				// the link.
				if(obj.file.length()==0 && obj.link.length()==0)
					arrow.setVisibility(View.GONE);
				else
					rellayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Re-reads the item at tap time, using the position captured for this
							// row.
							MenuObj tempObj= Menu.al.get(position);
							String url =tempObj.file;
							// A non-empty file wins, and link is used only when file is empty.
							if(url.length()==0)
									url = tempObj.link;
							Intent invokeBrowser = new Intent(Intent.ACTION_VIEW);
							// The address is parsed exactly as stored, with no base address added.
							invokeBrowser.setData(Uri.parse(url));
							startActivity(invokeBrowser);
						}
					});				
			}catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}				
			return view;
		}		
	}
}
