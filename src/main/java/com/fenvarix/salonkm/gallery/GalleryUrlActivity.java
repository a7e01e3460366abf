/*
 * Lists the gallery held in the three static lists, which must be filled before this screen opens.
 * The adapter takes its row count from items. Each row reads the same position from itemNames and
 * itemdesc, so those two lists must be at least as long as items.
 */
package com.fenvarix.salonkm.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.cache.ImageLoader;
import com.fenvarix.salonkm.header.Header;

import java.util.ArrayList;

/**
 * Shows the gallery that SpaHome loaded: each image with its title and description. The three
 * lists run in step, so index i is one image in each.
 */
public class GalleryUrlActivity extends Activity {

	public static ArrayList<String> items, itemNames, itemdesc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "GALLERY");

		final ImageLoader imageLoader = new ImageLoader(this);
		((ListView) findViewById(R.id.gallery1)).setAdapter(new ArrayAdapter<String>(this, R.layout.grid_item, items) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so a reused view has its image, title and description
				// overwritten. ImageLoader's tag drops any late download meant for the image the
				// row showed before.
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.grid_item, parent, false);
				imageLoader.DisplayImage(items.get(position), (ImageView) convertView.findViewById(R.id.image));
				((TextView) convertView.findViewById(R.id.galtitle)).setText(itemNames.get(position));
				((TextView) convertView.findViewById(R.id.galdesc)).setText(itemdesc.get(position));
				return convertView;
			}
		});
	}
}
