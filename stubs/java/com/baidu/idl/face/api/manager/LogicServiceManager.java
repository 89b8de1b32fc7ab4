// Stand-in for the Baidu face SDK (com.baidu.idl.face.api), which no registry serves (camera,
// native liveness detector, Baidu cloud and a licence file). The licence check stays in force and
// ALWAYS refuses: init calls back with a non-zero code and a message that the licence is refused,
// and startFaceRecognize, which needs an accepted licence, calls back with the same failure.
package com.baidu.idl.face.api.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LogicServiceManager {

    /** Result code of a refused licence. */
    private static final int LICENSE_REFUSED = -1;
    private static final String LICENSE_REFUSED_MSG = "license refused: the Baidu face SDK licence is not accepted";

    private static LogicServiceManager sInstance;

    private LogicServiceManager() {
    }

    public static synchronized LogicServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new LogicServiceManager();
        }
        return sInstance;
    }

    public void init(Context context, String licenseId, String licenseFileName, LogicInitCallback callback) {
        if (callback != null) {
            callback.onCallback(LICENSE_REFUSED, LICENSE_REFUSED_MSG);
        }
    }

    public void startFaceRecognize(Context context, Map<String, Object> config, LogicServiceCallbck callback) {
        if (callback != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("resultMsg", LICENSE_REFUSED_MSG);
            callback.onCallback(LICENSE_REFUSED, data);
        }
    }

    public static synchronized void release() {
        sInstance = null;
    }
}
