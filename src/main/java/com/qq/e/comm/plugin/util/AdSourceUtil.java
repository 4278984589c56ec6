package com.qq.e.comm.plugin.util;

import com.qq.e.comm.plugin.model.AdInfo;

/**
 * Where an ad comes from: the ad JSON's "source" is 1 for the ad network's own (first-party) ads.
 */
public class AdSourceUtil {
    public static final int FIRST_PARTY = 1;

    public static boolean isFirstPartyAd(AdInfo info) {
        // Every other source value counts as not first-party.
        return info.getSource() == FIRST_PARTY;
    }
}
