// Stand-in for the Baidu face SDK (com.baidu.idl.face.api), which no registry serves: the callback
// of LogicServiceManager.init (resultCode 0 = licence accepted).
package com.baidu.idl.face.api.manager;

public interface LogicInitCallback {

    void onCallback(int resultCode, String resultMsg);
}
