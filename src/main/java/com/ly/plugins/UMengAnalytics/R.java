package com.ly.plugins.UMengAnalytics;

public final class R {
    private R() {
    }
}
