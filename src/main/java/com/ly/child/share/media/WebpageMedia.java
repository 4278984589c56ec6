/*
 * Holds a web page share's title, text, URL and thumbnail, which are set in the constructor and
 * read through getters; the fields are package-private, so only this package can change them.
 */
package com.ly.child.share.media;

import android.graphics.Bitmap;

public class WebpageMedia extends BaseMedia {
    String title;
    String text;
    String url;
    Bitmap thumbImage;

    public WebpageMedia(String title, String text, String url, Bitmap thumbImage) {
        this.title = title;
        this.text = text;
        this.url = url;
        this.thumbImage = thumbImage;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getThumbImage() {
        return thumbImage;
    }
}
