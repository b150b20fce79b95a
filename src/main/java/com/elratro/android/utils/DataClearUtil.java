/*
 * Both public methods walk the same two folders, the external one only while the storage is
 * mounted. getTotalCacheSize adds up file lengths with getFolderSize and formats the total through
 * getFormatSize and round. cleanAllCache empties the folders with deleteContents.
 */
package com.elratro.android.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache on the device (the internal cache folder and, when the external storage is
 * mounted, the external one): its size for the settings screen, and clearing it.
 */
public class DataClearUtil {

    /**
     * The size of both cache folders, e.g. "0K", "512.5KB", "12.34MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * Deletes everything inside both cache folders; the folders themselves stay.
     */
    public static void cleanAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * A plain file adds its length and a folder the sum of its children, recursively; a null or
     * missing entry, or a folder that cannot be listed, adds 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // A subfolder is emptied first because File.delete removes only an empty directory. A
        // failed delete is ignored and leaves that entry in place.
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    /**
     * Divides by 1024 until the next unit would fall below 1, for example 1,572,864 bytes is 1536
     * KB, which is 1.5 MB, giving "1.5MB". Anything under 1024 bytes gives "0K".
     */
    private static String getFormatSize(long size) {
        double kiloByte = size / 1024d;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return round(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return round(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return round(gigaByte) + "GB";
        }
        return round(teraBytes) + "TB";
    }

    private static String round(double value) {
        // Rounds half up to two places and strips trailing zeros, so 512.50 becomes "512.5".
        // toPlainString keeps 10.00 as "10" instead of the "1E+1" that stripping alone would give.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
