// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no registry serves: handles a message
// the page sends to a handler name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
