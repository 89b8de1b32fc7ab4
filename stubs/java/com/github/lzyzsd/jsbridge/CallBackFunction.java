// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no registry serves: the answer a
// handler gives to the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
