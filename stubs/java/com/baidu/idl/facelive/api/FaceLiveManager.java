// Stand-in for the Baidu face liveness SDK (com.baidu.idl.facelive.api), which no registry serves:
// holds the face configuration the detector would use (the detector is camera + native code).
package com.baidu.idl.facelive.api;

import com.baidu.idl.facelive.api.entity.FaceLiveConfig;

public class FaceLiveManager {

    private static FaceLiveManager sInstance;

    private FaceLiveConfig faceConfig;

    private FaceLiveManager() {
    }

    public static synchronized FaceLiveManager getInstance() {
        if (sInstance == null) {
            sInstance = new FaceLiveManager();
        }
        return sInstance;
    }

    public void setFaceConfig(FaceLiveConfig config) {
        this.faceConfig = config;
    }
}
