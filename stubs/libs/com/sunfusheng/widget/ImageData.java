/*
 * Stand-in for the NineImageView library (com.sunfusheng.widget), which no registry serves: one
 * image of the grid, with its real size when known (0 when not).
 */
package com.sunfusheng.widget;

public class ImageData {

    public String url;
    public int realWidth;
    public int realHeight;

    public ImageData(String url) {
        this.url = url;
    }
}
