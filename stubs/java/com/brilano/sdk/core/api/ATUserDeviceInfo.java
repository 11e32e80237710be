// Stand-in for the TopOn SDK's developer-given device ids (com.brilano.sdk).
package com.brilano.sdk.core.api;

public interface ATUserDeviceInfo {
    String getDevOaid();

    String getDevGaid();

    String getDevImei();
}
