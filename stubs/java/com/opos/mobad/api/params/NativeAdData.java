/*
 * Part of the OPPO mobile ad SDK stand-in: one native ad as a caller queues it (title, description,
 * icon and image URLs, interaction type). It counts the exposures and clicks the app reports.
 */
package com.opos.mobad.api.params;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAdData implements INativeAdData {
    private final String mTitle;
    private final String mDesc;
    private final String mIconUrl;
    private final String mImgUrl;
    private final int mInteractionType;
    public int shows;
    public int clicks;

    public NativeAdData(String title, String desc, String iconUrl, String imgUrl, int interactionType) {
        mTitle = title;
        mDesc = desc;
        mIconUrl = iconUrl;
        mImgUrl = imgUrl;
        mInteractionType = interactionType;
    }

    @Override
    public int getInteractionType() {
        return mInteractionType;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getDesc() {
        return mDesc;
    }

    @Override
    public List<INativeAdFile> getIconFiles() {
        return files(mIconUrl);
    }

    @Override
    public List<INativeAdFile> getImgFiles() {
        return files(mImgUrl);
    }

    private static List<INativeAdFile> files(final String url) {
        List<INativeAdFile> files = new ArrayList<>();
        if (url != null) {
            files.add(() -> url);
        }
        return files;
    }

    @Override
    public void onAdShow(View view) {
        shows++;
    }

    @Override
    public void onAdClick(View view) {
        clicks++;
    }

    @Override
    public String toString() {
        return mTitle;
    }
}
