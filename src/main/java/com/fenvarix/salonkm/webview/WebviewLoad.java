package com.fenvarix.salonkm.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.header.Header;

/**
 * Shows the page at the "url" extra under a header titled with the "title" extra.
 */
public class WebviewLoad extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewload);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, getIntent().getStringExtra("title"));
		((WebView) findViewById(R.id.webView1)).loadUrl(getIntent().getStringExtra("url"));
	}
}
