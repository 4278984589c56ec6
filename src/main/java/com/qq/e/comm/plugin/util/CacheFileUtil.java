package com.qq.e.comm.plugin.util;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where downloaded ad videos are kept: one folder in the app's cache, one file per video URL.
 */
public class CacheFileUtil {
    private static final String VIDEO_DIR = "reward_video";

    /**
     * Returns the video cache folder, made if needed, or null when there is no app context or the
     * folder cannot be made.
     */
    public static File getVideoCacheDir() {
        Context context = GDTADManager.getInstance().getAppContext();
        // The cache dir is checked too, since the folder is made under it.
        if (context == null || context.getCacheDir() == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), VIDEO_DIR);
        // isDirectory comes first so an existing folder is not taken as a failed mkdirs; a plain
        // file with this name gives null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * Returns the file the video of this URL is cached in (it may not exist yet), or null when
     * there is no cache folder.
     */
    public static File getCachedVideoFile(String url) {
        File dir = getVideoCacheDir();
        // The file is not checked for existence; callers must do that.
        return dir == null ? null : new File(dir, getFileName(url));
    }

    /**
     * The cache file name of a URL: the MD5 of the URL in hex.
     */
    public static String getFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff stops negative bytes from sign-extending; each byte gives two hex
                // digits, so names are 32 characters.
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            // Fallback name is the decimal String.hashCode, which may start with '-'.
            return String.valueOf(url.hashCode());
        }
    }
}
