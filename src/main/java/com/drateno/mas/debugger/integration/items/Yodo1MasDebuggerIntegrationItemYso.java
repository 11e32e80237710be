/*
 * Describes the YSO Network integration for the debugger by probing the SDK through reflection.
 * The Context constructor sets the inherited sdkStatus from a static isInitialize method and
 * sdkVersion from a static SDK_VERSION field. The Parcel constructor and CREATOR restore instances
 * through the superclass. AppLovin and Drateno adapter names are given, and IronSource and AdMob
 * return null.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemYso extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemYso(Context context) {
        super(context);

        Class clazz = null;
        try {
            clazz = Class.forName("com.ysocorp.ysonetwork.YsoNetwork");
        } catch (Exception ignored) {
        }

        if (clazz != null) {
            // SDK初始化
            try {
                // This is a static method, so it is invoked with a null receiver; a false or null
                // result, or any reflection failure, gives Uninitialized.
                Method method = clazz.getMethod("isInitialize");
                Boolean result = (Boolean) method.invoke(null, new Object[]{});
                if (Boolean.TRUE.equals(result)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception ignore) {
                sdkStatus = SdkStatus.Uninitialized;
            }

            // SDK 版本
            try {
                // SDK_VERSION is read as a public static field, so the object passed to get is
                // ignored. A missing field or a non-String value leaves sdkVersion unchanged. This
                // try is separate so a failure here cannot change the status set above.
                sdkVersion = (String) clazz.getField("SDK_VERSION").get(clazz);
            } catch (Exception e) {
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }
    }

    public Yodo1MasDebuggerIntegrationItemYso(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemYso> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemYso>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemYso createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemYso(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemYso[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemYso[size];
        }
    };

    @Override
    public String getNetworkName() {
        return "YSO Network";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.YsoNetworkMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.yso.Yodo1MasYsoAdapter";
    }
}
