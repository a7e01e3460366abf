/*
 * Shows the giftcard image names from GiftcardGive1.imagesList as a list of pictures loaded from
 * the server, and lets the user pick one. onCreate copies the list, so later changes to the source
 * do not affect this screen. A tap writes the chosen name into GiftcardGive1.selectedImageName and
 * closes the screen.
 */
package com.fenvarix.salonkm.giftcards;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.cache.ImageLoader;
import com.fenvarix.salonkm.constants.Globals;

import java.util.ArrayList;
import java.util.List;

public class GiftcardImageList extends Activity {

	List<String> imagesList;

	private Context context;
	private MyAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.giftcard_my_list);
		context = this;

		imagesList = new ArrayList<String>(GiftcardGive1.imagesList);
		
		// With no images, the alert returns to the previous screen and the list view is never set
		// up.
		if (imagesList.size() == 0) {
			Globals.showAlertAndGoBack(this, "Images", "No images find. You will get a giftcard with a default image");
		} else {
			adapter = new MyAdapter(context, R.layout.giftcard_image_cell, imagesList);
			listView = (ListView) findViewById(R.id.lv_reviews);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(listener);
		}

	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {

			// position indexes the same imagesList the adapter displays, so the stored name
			// matches the tapped row.
			GiftcardGive1.selectedImageName = imagesList.get(position);
			finish();
			
		}
	};


	public class MyAdapter extends ArrayAdapter<String> {

		private int layoutId;
		private LayoutInflater inflater;

		public MyAdapter(Context context, int layoutViewId, List<String> objects) {
			super(context, 0, objects);

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutId = layoutViewId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A new row is inflated on every call and convertView is not reused. The holder is
			// built fresh each time and only kept as the row's tag.
			convertView = inflater.inflate(layoutId, parent, false);

			holder = new ViewHolder();

			holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
			
			// The list holds file names. Each name is appended to the uploads folder URL and
			// loaded into the row's image by a new ImageLoader.
			String url = "https://salonhost.example/uploads/giftcards/" + imagesList.get(position);
			ImageLoader imageLoader = new ImageLoader(GiftcardImageList.this);
			imageLoader.DisplayImage(url, holder.image);

			convertView.setTag(holder);
			return convertView;
		}


		@Override
		public int getCount() {
			// This counts the activity's list, which is the same object passed to the constructor.
			return imagesList.size();
		}

		@Override
		public String getItem(int position) {
			super.getItem(position);
			return imagesList.get(position);
		}
	}

	public class ViewHolder {
		public ImageView image;		
	}

}
