package com.elratro.android.helper;

import android.app.Service;
import android.os.Binder;

/**
 * The binder of the audio player services: it hands the bound component its service.
 */
public class MediaplayerBinder extends Binder {

    private final Service mService;

    public MediaplayerBinder(Service service) {
        mService = service;
    }

    public Service getService() {
        return mService;
    }
}
