/*
 * Receives a fetched TxUserSignBean on success, or a failure signal with no arguments.
 */
package com.fenmefen.android.interfaces;

import com.fenmefen.android.entity.TxUserSignBean;

public interface OnGetLiveUserSignCallback {
    void onGetLiveUserSign(TxUserSignBean txUserSignBean);

    void onGetFail();
}
