package com.fenvarix.salonkm;

public final class Manifest {

	/**
	 * The permission name is the app package followed by ".permission.C2D_MESSAGE".
	 */
	public static final class permission { 

	    /**
	     * Permission for cloud to device messaging.
	     */
	    public static final java.lang.String C2D_MESSAGE = "com.fenvarix.salonkm.permission.C2D_MESSAGE";


	}
}
