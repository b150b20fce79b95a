/*
 * Stand-in for the NineImageView library (com.sunfusheng.widget), which no registry serves: the
 * grid of the images: columns, cell size and the space between cells, and where each cell goes.
 */
package com.sunfusheng.widget;

public class GridLayoutHelper {

    private final int mSpanCount;
    private final int mCellWidth;
    private final int mCellHeight;
    private final int mMargin;

    public GridLayoutHelper(int spanCount, int cellWidth, int cellHeight, int margin) {
        mSpanCount = Math.max(1, spanCount);
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
        mMargin = margin;
    }

    public int getCellWidth() {
        return mCellWidth;
    }

    public int getCellHeight() {
        return mCellHeight;
    }

    /** Width of a grid holding count images. */
    public int getWidth(int count) {
        int columns = Math.min(count, mSpanCount);
        return columns <= 0 ? 0 : columns * mCellWidth + (columns - 1) * mMargin;
    }

    /** Height of a grid holding count images. */
    public int getHeight(int count) {
        int rows = (count + mSpanCount - 1) / mSpanCount;
        return rows <= 0 ? 0 : rows * mCellHeight + (rows - 1) * mMargin;
    }

    public int getLeft(int index) {
        return (index % mSpanCount) * (mCellWidth + mMargin);
    }

    public int getTop(int index) {
        return (index / mSpanCount) * (mCellHeight + mMargin);
    }
}
