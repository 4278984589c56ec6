package com.qq.e.comm.plugin.stream.http;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Loads an image over HTTP into a drawable for the given context's resources.
 */
public class DrawableRequest extends HttpTask<Drawable> {
    private final Context context;
    private final ImageRequest imageRequest;

    public DrawableRequest(Context context, String url) {
        super(url);
        this.context = context;
        this.imageRequest = new ImageRequest(url);
    }

    @Override
    Drawable parse(Response response) {
        // Only the ImageRequest's parse() is used here, so a body that is not an image throws
        // IllegalStateException here too.
        return new BitmapDrawable(context.getResources(), imageRequest.parse(response));
    }
}
