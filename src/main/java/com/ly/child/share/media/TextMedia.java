/*
 * Wraps the single string of a plain text share.
 */
package com.ly.child.share.media;

public class TextMedia extends BaseMedia {
    String text;

    public TextMedia(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
