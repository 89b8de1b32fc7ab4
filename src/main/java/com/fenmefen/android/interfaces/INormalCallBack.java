/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.fenmefen.android.interfaces;

public interface INormalCallBack {
    void callBack();
}
