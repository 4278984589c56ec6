/*
 * Holds a music share's title, text, music string and thumbnail, which are set in the constructor
 * and read through getters; the fields are package-private, so only this package can change them.
 */
package com.ly.child.share.media;

import android.graphics.Bitmap;

public class MusicMedia extends BaseMedia {
    String title;
    String text;
    String music;
    Bitmap thumbImage;

    public MusicMedia(String title, String text, String music, Bitmap thumbImage) {
        this.title = title;
        this.text = text;
        this.music = music;
        this.thumbImage = thumbImage;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getMusic() {
        return music;
    }

    public Bitmap getThumbImage() {
        return thumbImage;
    }
}
