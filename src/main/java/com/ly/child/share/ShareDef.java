/*
 * Integer codes for the kinds of media that can be shared and for how a share ended.
 */
package com.ly.child.share;

public class ShareDef {
    /**
     * Media types run from 0 to 5 in the same order as the share methods of BaseShareAgent.
     */
    public static final int MediaType_Text = 0;
    public static final int MediaType_Picture = 1;
    public static final int MediaType_Music = 2;
    public static final int MediaType_Video = 3;
    public static final int MediaType_Webpage = 4;
    public static final int MediaType_MiniApp = 5;

    public static final int ShareResult_Success = 0;
    public static final int ShareResult_Fail = 1;
    public static final int ShareResult_Cancel = 2;
}
