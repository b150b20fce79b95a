package com.elratro.android.constants;

import android.os.Environment;

import java.io.File;

public class Constant {
    /**
     * The one setting for the server's address: the system property "app.server" where it is
     * set (the tests and the start command point it at the stand-in on this machine), else the
     * app's own host. Every call to the server takes its host from here.
     */
    public static final String SERVER_PROPERTY = "app.server";
    public static final String DEFAULT_SERVER = "https://api.appserver.example/";

    /** Where the app keeps the pictures, music and videos it makes. */
    public static final String PIC_FILE = Environment.getExternalStorageDirectory() + File.separator + "elratro";

    public static String getBaseUrl() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }
}
