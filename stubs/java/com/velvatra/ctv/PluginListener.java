// Stand-in for the velvatra CTV plugin module (com.velvatra.ctv): the listener through which the SDK sends events
// to the plugin (0 init, 1 filled ad, 2 server compare).
package com.velvatra.ctv;

import java.util.Map;

public interface PluginListener {

    void onEvent(int code, Map<String, Object> data);
}
