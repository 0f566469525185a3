package com.pelviza.squarerun;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
