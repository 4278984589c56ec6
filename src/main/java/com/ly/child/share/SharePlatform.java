/*
 * Integer identifiers for share targets, numbered from 1, so 0 matches none of them.
 */
package com.ly.child.share;

public final class SharePlatform {
    public static final int WeChat = 1;
    public static final int WeChat_Circle = 2;
    public static final int WeChat_Favorite = 3;
    public static final int QQ = 4;
    public static final int QZONE = 5;
}
