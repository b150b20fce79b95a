package com.elratro.android.ui.tiktok.video.utils;

import com.socks.library.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the video screens: whether one exists, and copying one into the app's folder.
 */
public class FileUtils {

    /**
     * True when a file (not a folder) is at this path.
     */
    public static boolean checkFileExits(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    /**
     * Copies the file at srcPath into the folder destDir (made when missing) as fileName.
     * Returns whether the copy was made.
     */
    public static boolean copyFile(String srcPath, String destDir, String fileName) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            KLog.e("copyFile: no file at " + srcPath);
            return false;
        }
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs()) {
            KLog.e("copyFile: cannot make " + destDir);
            return false;
        }
        File dest = new File(dir, fileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            KLog.e("copyFile: " + e);
            dest.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
