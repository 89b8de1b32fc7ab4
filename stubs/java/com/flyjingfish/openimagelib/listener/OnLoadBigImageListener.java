// Stand-in for OpenImage (com.flyjingfish.openimagelib), which no registry serves: the result of
// loading a big image.
package com.flyjingfish.openimagelib.listener;

import android.graphics.drawable.Drawable;

public interface OnLoadBigImageListener {

    void onLoadImageSuccess(Drawable drawable, String filePath);

    void onLoadImageFailed();
}
