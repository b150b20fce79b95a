/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib), which no registry serves on
 * the support library: how many items a pick may return.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** One item (callers also pass the plain 1). */
    public static final int SINGLE = 1;
    /** Several items. */
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
