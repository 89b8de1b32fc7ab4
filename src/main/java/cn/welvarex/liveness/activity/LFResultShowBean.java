/*
 * Holds the bitmaps for one entry of the result strip: a thumbnail for the detail view, and a
 * play-button image that is set only for the video entry and marks it as such.
 */
package cn.welvarex.liveness.activity;

import android.graphics.Bitmap;

public class LFResultShowBean {
    private Bitmap thumBitmap;
    private Bitmap playBitmap;

    public LFResultShowBean() {
    }

    public Bitmap getThumBitmap() {
        return thumBitmap;
    }

    public void setThumBitmap(Bitmap thumBitmap) {
        this.thumBitmap = thumBitmap;
    }

    public Bitmap getPlayBitmap() {
        return playBitmap;
    }

    public void setPlayBitmap(Bitmap playBitmap) {
        this.playBitmap = playBitmap;
    }
}
