package com.drateno.mas.debugger.integration.items;

/** A permission a network needs: the name shown in the debugger and the Android permission. */
public class Yodo1MasDebuggerIntegrationItemPermission {
    public final String displayName;
    public final String androidPermission;

    public Yodo1MasDebuggerIntegrationItemPermission(String displayName, String androidPermission) {
        this.displayName = displayName;
        this.androidPermission = androidPermission;
    }
}
