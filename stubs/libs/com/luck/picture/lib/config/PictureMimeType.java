/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib), which no registry serves on
 * the support library: the kind of media a pick offers.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }

    /** The MIME type the device's picker is asked for. */
    public static String toMimeType(int type) {
        return type == TYPE_VIDEO ? "video/*" : "image/*";
    }
}
