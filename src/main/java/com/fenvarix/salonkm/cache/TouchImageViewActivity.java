/*
 * Opens one picture full screen and lets a pinch scale it. ImageLoader first fills the view with a
 * gray placeholder and later with the downloaded bitmap. The view draws through a single Matrix,
 * and every scale gesture multiplies into it, so zoom steps add up.
 */
package com.fenvarix.salonkm.cache;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Shows the picture at the "image" extra full screen; a pinch zooms it about the fingers.
 */
public class TouchImageViewActivity extends Activity {

	ImageView imageView;
	final Matrix matrix = new Matrix();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title and fullscreen flags are set before setContentView, because Android requires
		// window features to be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		setContentView(imageView);
		new ImageLoader(this).DisplayImage(getIntent().getStringExtra("image"), imageView);

		final ScaleGestureDetector detector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// postScale builds on the current zoom: a pinch of 1.5 and then one of 2 leaves
				// the picture at 3 times its size, each step anchored at that gesture's focus
				// point.
				matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				imageView.setImageMatrix(matrix);
				return true;
			}
		});
		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
	}
}
