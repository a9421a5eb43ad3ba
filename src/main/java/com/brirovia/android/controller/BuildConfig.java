package com.brirovia.android.controller;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
