/*
 * Wraps the single bitmap of a picture share, which is set once and read through getImage.
 */
package com.ly.child.share.media;

import android.graphics.Bitmap;

public class PictureMedia extends BaseMedia {
    Bitmap image;

    public PictureMedia(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }
}
