package com.belnotec.app.ui;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
