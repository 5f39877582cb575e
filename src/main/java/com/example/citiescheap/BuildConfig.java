package com.example.citiescheap;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
