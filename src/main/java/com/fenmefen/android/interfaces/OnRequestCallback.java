/*
 * Generic request callback with separate success, failure and completion notifications.
 */
package com.fenmefen.android.interfaces;

public interface OnRequestCallback<T> {
    void onSuccess(T t);

    void onFailure(Throwable throwable);

    void onComplete();
}
