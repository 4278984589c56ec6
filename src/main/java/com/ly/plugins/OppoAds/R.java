package com.ly.plugins.OppoAds;

public final class R {
    private R() {
    }
}
