package com.elratro.android.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.socks.library.KLog;

import java.io.File;

/**
 * Files and the device's media store.
 */
public class FileUtils {

    /**
     * The media store's content address of this picture: its row when the store already holds
     * the file, else a new row for it. The posting screens keep picked pictures as these
     * addresses and read the file path back from the store when they upload them.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Uri uri = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (RuntimeException e) {
            // A store that refuses the file (no permission, or a folder it does not index).
            KLog.e("getImageContentUri: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Without a row in the store the file is still reachable by its own address.
        return uri != null ? uri : Uri.fromFile(imageFile);
    }
}
