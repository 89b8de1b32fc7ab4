/*
 * Receives the szVoucherNo string on success or a message on failure.
 */
package com.fenmefen.android.interfaces;

public interface SzVoucherNoCallback {
    void onGetSzVoucherNoSuccess(String szVoucherNo);
    void onGetSzVoucherNoFail(String message);
}
