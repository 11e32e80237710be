package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;

/**
 * One network in the MAS debugger's integration list: its name, the class names of its adapters in the four
 * mediation stacks, the state and version of its SDK (found by reflection) and the permissions it needs.
 */
public abstract class Yodo1MasDebuggerIntegrationItem implements Parcelable {

    public enum SdkStatus {
        Null, Uninitialized, Initialized
    }

    protected SdkStatus sdkStatus;
    protected String sdkVersion;

    protected Yodo1MasDebuggerIntegrationItem(Context context) {
        sdkStatus = SdkStatus.Null;
    }

    protected Yodo1MasDebuggerIntegrationItem(Parcel in) {
        sdkStatus = SdkStatus.valueOf(in.readString());
        sdkVersion = in.readString();
    }

    public abstract String getNetworkName();

    public abstract String adapterNameOfDrateno();

    public abstract String adapterNameOfAdMob();

    public abstract String adapterNameOfApplovin();

    public abstract String adapterNameOfIronSource();

    /** A new list on each call: subclasses add their network's permissions to it. */
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissionList = new ArrayList<>();
        permissionList.add(new Yodo1MasDebuggerIntegrationItemPermission("INTERNET", "android.permission.INTERNET"));
        return permissionList;
    }

    /** A static String field of the class, null when the class or field is absent. */
    protected String getSDKVersion(String className, String staticFieldName) {
        return Yodo1MasUtils.getNetworkSDKVersion(className, staticFieldName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sdkStatus.name());
        dest.writeString(sdkVersion);
    }
}
