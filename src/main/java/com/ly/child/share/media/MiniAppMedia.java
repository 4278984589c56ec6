/*
 * Holds a mini-app share's title, text, thumbnail, page path and user name, which are set in the
 * constructor and read through getters; the fields are package-private, so only code in this
 * package can change them.
 */
package com.ly.child.share.media;

import android.graphics.Bitmap;

public class MiniAppMedia extends BaseMedia {
    String title;
    String text;
    Bitmap thumbImage;
    String path;
    String userName;

    /**
     * No argument is checked, so any field may be null.
     */
    public MiniAppMedia(String title, String text, Bitmap thumbImage, String path, String userName) {
        this.title = title;
        this.text = text;
        this.thumbImage = thumbImage;
        this.path = path;
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public Bitmap getThumbImage() {
        return thumbImage;
    }

    public String getPath() {
        return path;
    }

    public String getUserName() {
        return userName;
    }
}
