// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no registry serves: the handler for
// messages whose handler name is not registered; it answers with a fixed text, as the library's
// does.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
