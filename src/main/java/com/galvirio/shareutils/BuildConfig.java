package com.galvirio.shareutils;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
