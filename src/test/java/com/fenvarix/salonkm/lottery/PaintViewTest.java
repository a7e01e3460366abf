/*
 * Checks that a touch on the scratch-off ticket's PaintView leaves a circle of radius 50 at the
 * touch point, drawn with SRC_OUT blending, on the view's maskCanvas.
 */
package com.fenvarix.salonkm.lottery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenvarix.salonkm.R;
import com.fenvarix.salonkm.SalonTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

/** The scratch-off ticket's cover. */
public class PaintViewTest extends SalonTestBase {

	@Test
	public void scratchingErasesTheCoverWhereTouched() {
		ScratchOff ticket = Robolectric.buildActivity(ScratchOff.class).setup().get();
		PaintView cover = ticket.findViewById(R.id.img1);
		long now = SystemClock.uptimeMillis();
		cover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 30, 0));
		// The mask is read only after one draw pass; the 200 by 200 bitmap serves only as a target
		// for draw.
		cover.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		ShadowCanvas mask = shadowOf(cover.maskCanvas);
		// ShadowCanvas records every circle drawn on maskCanvas in order, so the last entry is the
		// one left by this touch.
		ShadowCanvas.CirclePaintHistoryEvent erased = mask.getDrawnCircle(mask.getCirclePaintHistoryCount() - 1);
		assertEquals("20.0,30.0 r50.0", erased.centerX + "," + erased.centerY + " r" + erased.radius);
		assertEquals(BlendMode.SRC_OUT, erased.paint.getBlendMode());
	}
}
