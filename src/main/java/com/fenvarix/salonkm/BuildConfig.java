package com.fenvarix.salonkm;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
