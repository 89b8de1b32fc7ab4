// Stand-in for the Baidu face SDK (com.baidu.idl.face.api), which no registry serves: the result
// callback of LogicServiceManager.startFaceRecognize (resultCode 0 = success, dataMap carries
// "resultJson" or "resultMsg").
package com.baidu.idl.face.api.manager;

import java.util.Map;

public interface LogicServiceCallbck {

    void onCallback(int resultCode, Map<String, Object> dataMap);
}
