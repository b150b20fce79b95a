package com.elratro.android.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Progress of the app-update download. It is told bytes and shows kilobytes.
 */
public class DownloadProgressDialog extends ProgressDialog {

    private boolean mCreating;

    public DownloadProgressDialog(Context context) {
        super(context);
        setProgressNumberFormat("%1d KB/%2d KB");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mCreating = true;
        try {
            super.onCreate(savedInstanceState);
        } finally {
            mCreating = false;
        }
    }

    /**
     * @param max the download's size in bytes (below 0 while it is not known yet)
     */
    @Override
    public void setMax(int max) {
        super.setMax(mCreating ? max : Math.max(max, 0) / 1024);
    }

    /**
     * @param value the bytes downloaded so far
     */
    @Override
    public void setProgress(int value) {
        super.setProgress(mCreating ? value : Math.max(value, 0) / 1024);
    }
}
