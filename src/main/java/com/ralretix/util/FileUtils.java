/*
 * getImageDir makes files/images under the app's private files folder on demand. getPathFromUri
 * copies a picked Uri's bytes into a new file there and returns its path. Callers get a plain file
 * path whatever kind of Uri was picked.
 */
package com.ralretix.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's image folder (files/images/, the folder the FileProvider shares) and picked images.
 */
public class FileUtils {

    public static File getImageDir(Context context) {
        File dir = new File(context.getFilesDir(), "images");
        // Calling this every time does no harm when the folder already exists; its result is not
        // checked.
        dir.mkdirs();
        return dir;
    }

    /**
     * A file holding the image behind a picked Uri: a copy in the image folder, so that it can be
     * shared through the FileProvider. Null when the Uri cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // Each copy is named by the current millisecond, so successive picks get separate files.
        File file = new File(getImageDir(context), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
