// Stand-in for OpenImage (com.flyjingfish.openimagelib), which no registry serves: the app-supplied
// loader of big images.
package com.flyjingfish.openimagelib.listener;

import android.content.Context;

public interface BigImageHelper {

    void loadImage(Context context, String imageUrl, OnLoadBigImageListener onLoadBigImageListener);
}
