// Stand-in for the velvatra CTV plugin module (com.velvatra.ctv): the callback the SDK registers with MHandler;
// the plugin answers through it (0 price result, 1 compare result).
package com.velvatra.ctv;

import java.util.Map;

public interface PluginCallback {

    void onCallback(int result, Map<String, Object> data);
}
