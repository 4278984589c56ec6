/*
 * Holds a video share's title, text, video string and thumbnail, which are set in the constructor
 * and read through getters; the fields are package-private, so only this package can change them.
 */
package com.ly.child.share.media;

import android.graphics.Bitmap;

public class VideoMedia extends BaseMedia {
    String title;
    String text;
    String video;
    Bitmap thumbImage;

    public VideoMedia(String title, String text, String video, Bitmap thumbImage) {
        this.title = title;
        this.text = text;
        this.video = video;
        this.thumbImage = thumbImage;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getVideo() {
        return video;
    }

    public Bitmap getThumbImage() {
        return thumbImage;
    }
}
