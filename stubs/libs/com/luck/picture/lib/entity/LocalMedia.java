/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib), which no registry serves on
 * the support library: one picked item, as a readable file path. The device's picker does not
 * crop, so no item is cut and there is no cut path.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String mPath;

    public LocalMedia(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isCut() {
        return false;
    }

    public String getCutPath() {
        return null;
    }
}
