package io.dcloud.uts.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of CompressUtil: where the app may read a file directly, and how a shared image is
 * read through the media store when it may not.
 */
public class FileUtils {

    /**
     * True when path lies in one of the app's own directories (internal files/cache or the app's
     * external files/cache), which the app can always read directly.
     */
    public static boolean checkPrivatePath(Context context, String path) {
        String canonical;
        try {
            canonical = new File(path).getCanonicalPath();
        } catch (IOException e) {
            return false;
        }
        File[] dirs = {context.getFilesDir(), context.getCacheDir(), context.getExternalFilesDir(null), context.getExternalCacheDir()};
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            // The parent covers both files/ and cache/ of the same app directory.
            File root = dir.getParentFile() != null ? dir.getParentFile() : dir;
            try {
                if (canonical.startsWith(root.getCanonicalPath() + File.separator)) {
                    return true;
                }
            } catch (IOException ignore) {
            }
        }
        return false;
    }

    /**
     * Opens a shared image by its media-store entry, or returns null when the store has none for
     * file.
     */
    public static InputStream getImageFileStream(Context context, File file) {
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(collection, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return context.getContentResolver().openInputStream(ContentUris.withAppendedId(collection, id));
            }
        } catch (Exception ignore) {
        }
        return null;
    }
}
