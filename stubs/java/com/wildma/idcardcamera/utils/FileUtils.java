// Stand-in for IDCardCamera (com.wildma.idcardcamera), which no registry serves: clearCache deletes
// the library's cache folder of cropped photos ("IDCardCamera" under the app's cache directory).
package com.wildma.idcardcamera.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static void clearCache(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        delete(new File(base, "IDCardCamera"));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
