package com.fenvarix.salonkm.imagegallery;

import android.app.Activity;

/**
 * Opened only by SpaHome.beforeNAfter(), which nothing calls.
 */
public class ImageAlbum extends Activity {
}
