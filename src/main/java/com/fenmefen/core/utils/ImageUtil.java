package com.fenmefen.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image compression for photos that are uploaded.
 */
public final class ImageUtil {

    /**
     * Longest side of a compressed image; larger images are scaled down by powers of two until
     * they fit.
     */
    private static final int MAX_SIDE = 1280;

    private ImageUtil() {
    }

    /**
     * Turns an image upright by its EXIF orientation, scales it so that its longest side is at
     * most 1280 px, and writes it as a JPEG of the given quality (0..100) to outFile.
     *
     * @param image   the path of an image file, or, when no file has that path, the image itself
     *                as Base64 text (a "data:image/...;base64," prefix is allowed)
     * @param outFile where the JPEG is written; it is replaced if present
     * @return outFile's absolute path
     * @throws IOException when the image cannot be read or decoded, or outFile cannot be written
     */
    public static String compressImage(String image, File outFile, int quality) throws IOException {
        byte[] data = null;
        File source = new File(image);
        if (!source.isFile()) {
            String base64 = image;
            int comma = base64.indexOf(',');
            if (base64.startsWith("data:") && comma > 0) {
                base64 = base64.substring(comma + 1);
            }
            try {
                data = Base64.decode(base64, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                throw new IOException("Not an image file or Base64 image: " + e.getMessage());
            }
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(source, data, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot decode image");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(source, data, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image");
        }

        int degrees = readRotation(source, data);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }

        try (FileOutputStream out = new FileOutputStream(outFile)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("Cannot write " + outFile);
            }
            out.flush();
        } finally {
            bitmap.recycle();
        }
        return outFile.getAbsolutePath();
    }

    private static Bitmap decode(File source, byte[] data, BitmapFactory.Options options) {
        if (data == null) {
            return BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static int readRotation(File source, byte[] data) throws IOException {
        ExifInterface exif;
        if (data == null) {
            exif = new ExifInterface(source.getAbsolutePath());
        } else {
            try (InputStream in = new ByteArrayInputStream(data)) {
                exif = new ExifInterface(in);
            }
        }
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
