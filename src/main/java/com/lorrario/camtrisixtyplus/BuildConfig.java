package com.lorrario.camtrisixtyplus;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
