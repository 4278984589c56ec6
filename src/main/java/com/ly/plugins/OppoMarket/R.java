package com.ly.plugins.OppoMarket;

public final class R {
    private R() {
    }
}
