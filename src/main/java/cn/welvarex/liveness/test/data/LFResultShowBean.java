/*
 * Mutable holder that pairs a thumbnail bitmap with a playback bitmap; setters store the given
 * reference as is, and either field stays null until set.
 */
package cn.welvarex.liveness.test.data;

import android.graphics.Bitmap;

/**
 * 视频结果封装类
 */
public class LFResultShowBean
{
    private Bitmap thumBitmap;//缩略图
    private Bitmap playBitmap;//回放图片

    public Bitmap getThumBitmap()
    {
        return thumBitmap;
    }

    public void setThumBitmap(Bitmap thumBitmap)
    {
        this.thumBitmap = thumBitmap;
    }

    public Bitmap getPlayBitmap()
    {
        return playBitmap;
    }

    public void setPlayBitmap(Bitmap playBitmap)
    {
        this.playBitmap = playBitmap;
    }
}
