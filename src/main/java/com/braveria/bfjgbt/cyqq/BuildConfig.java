package com.braveria.bfjgbt.cyqq;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
