package com.fenlarix.bestradiofoorti;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
