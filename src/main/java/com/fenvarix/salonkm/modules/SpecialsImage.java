/*
 * Shows a special that has an image. The header is titled from the "title" extra, the description
 * is rendered from HTML into an EditText, and the image is loaded by ImageLoader from an address
 * built out of the "image" extra. Tapping the image opens TouchImageViewActivity with that same
 * address.
 */
package com.fenvarix.salonkm.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.cache.ImageLoader;
import com.fenvarix.salonkm.cache.TouchImageViewActivity;
import com.fenvarix.salonkm.header.Header;

public class SpecialsImage extends Activity {
	
	LinearLayout back;
	ImageView info;
	EditText tvcontent;
	ImageButton imageView;
	String imageUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specials_image);		
		
		tvcontent = (EditText)findViewById(R.id.text);
		imageView = (ImageButton)findViewById(R.id.imageView01);
		String title=getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		imageUrl = getIntent().getStringExtra("image");
		
		Header header = (Header) findViewById(R.id.header);
		header.setActivityAndTitle(this, title);	
		// Html.fromHtml interprets markup, so "<b>Sale</b>" shows "Sale" in bold.
		tvcontent.setText(Html.fromHtml(content));	
		
		// The extra holds only a file name, which is appended to a fixed uploads address; the full
		// address is stored back so the click handler passes it on unchanged.
		imageUrl="https://salonplatform.example/uploads/"+imageUrl;
		ImageLoader imageLoader=new ImageLoader(SpecialsImage.this);	
    	imageLoader.DisplayImage(imageUrl, imageView );	
    
    imageView.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Intent i=new Intent(SpecialsImage.this, TouchImageViewActivity.class);
				// The zoom screen receives the full address, not the bare file name.
				i.putExtra("image", imageUrl);
				startActivity(i);				
			}
		});
	}
}
