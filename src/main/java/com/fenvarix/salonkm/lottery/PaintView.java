/*
 * A scratch-card view that keeps a screen-sized mask bitmap filled with a scaled cover image. Each
 * touch erases a circle from that mask with a transparent SRC_OUT paint. onTouch stores the touch
 * point and calls invalidate. onDraw then cuts the circle into the mask and draws the prize image
 * under the mask. The mask is never refilled, so the erased holes add up across draws.
 */
package com.fenvarix.salonkm.lottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.fenvarix.salonkm.R;

public class PaintView extends View implements View.OnTouchListener {
	
	
	Paint paint;
	/**
	 * The start point (-100, -100) makes any circle drawn before the first touch cover -150..-50
	 * on each axis, which lies outside the mask, so nothing is erased.
	 */
	int X = -100, Y = -100;
	Bitmap scratchMask, scratchImage, prizeImage, overlay;
	Canvas maskCanvas;
	private boolean isTouched = false;

	public PaintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.setOnTouchListener(this);
		paint = new Paint();
		DisplayMetrics displaymetrics = context.getResources()
				.getDisplayMetrics();
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;
		// The mask is sized to the display's pixels rather than the view's measured size.
		scratchMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		prizeImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		Bitmap tmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.scratch_image);
		scratchImage = Bitmap.createScaledBitmap(tmp, width, height, true);
		maskCanvas = new Canvas();
		maskCanvas.setBitmap(scratchMask);
		// The paint still has default settings here, so the cover image is copied unchanged before
		// the paint is turned into an eraser.
		maskCanvas.drawBitmap(scratchImage, 0, 0, paint);
		// Transparent SRC_OUT paint erases the mask where it is drawn
		paint.setAlpha(0);
		paint.setStyle(Paint.Style.FILL);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		paint.setAntiAlias(true);
	}

	@Override
	public void onDraw(Canvas canvas) {
		System.out.println("onDraw");
		// The erasing happens here rather than in onTouch, so each redraw cuts one radius-50 hole
		// at the last touch point.
		maskCanvas.drawCircle(X, Y, 50, paint);
		// The prize is drawn first so that it shows through the cleared pixels of the mask above
		// it.
		if (isTouched)
			canvas.drawBitmap(prizeImage, 0, 0, null);
		canvas.drawBitmap(scratchMask, 0, 0, null);

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		isTouched = true;
		X = (int) event.getX();
		Y = (int) event.getY();
		invalidate();
		return true;
	}

}
