package com.qq.e.comm.plugin.stream.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads an image over HTTP into a bitmap; a body that is no image fails the request.
 */
public class ImageRequest extends HttpTask<Bitmap> {
    public ImageRequest(String url) {
        super(url);
    }

    @Override
    Bitmap parse(Response response) {
        // A null body and undecodable bytes both leave bitmap null and end in the same exception.
        Bitmap bitmap = response.body == null ? null
                : BitmapFactory.decodeByteArray(response.body, 0, response.body.length);
        if (bitmap == null) {
            throw new IllegalStateException("not an image");
        }
        return bitmap;
    }
}
