package com.fenmefen.core.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.fenmefen.android.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files on the device: the app's photo folder, saving bitmaps, deleting files.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Deletes the file at the path, if there is one.
     */
    public static void deleteSDFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * The app's own pictures folder on external storage (no storage permission needed), created
     * when missing.
     */
    public static File getPhotoFileDir() {
        File dir = App.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Writes the bitmap as a JPEG of quality 100 to the path, replacing any file there. Returns the
     * file, or null when it could not be written.
     */
    public static File saveBitmapToFile(Bitmap bitmap, String path) {
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
