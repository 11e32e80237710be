/*
 * Checks whether the TaurusX SDK is present and initialized and reads its version, so the
 * debugger's integration list can show them. All SDK access goes through reflection by class name.
 * The Context constructor does the probing and sets the inherited sdkStatus and sdkVersion. The
 * Parcel constructor and CREATOR rebuild an instance from a Parcel through the superclass. The
 * adapter-name methods give the AppLovin and Drateno adapter class names and return null for
 * IronSource and AdMob.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemTaurusX extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemTaurusX(Context context) {
        super(context);
        Class clazz = null;
        try {
            // A ClassNotFoundException or any other failure here leaves clazz null, which leads to
            // the SdkStatus.Null branch.
            clazz = Class.forName("com.taurusx.tax.api.TaurusXAds");
        } catch (Exception ignored) {
        }

        if (clazz != null) {
            // SDK初始化
            try {
                Method method = clazz.getMethod("isInitialized");
                // Both SDK methods are static, so invoke gets a null receiver; a null result
                // counts as uninitialized because of Boolean.TRUE.equals.
                Boolean result = (Boolean) method.invoke(null, new Object[]{});
                if (Boolean.TRUE.equals(result)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }

                // SDK 版本
                Method versionMethod = clazz.getMethod("getSdkVersion");
                sdkVersion = (String) versionMethod.invoke(null, new Object[]{});
            } catch (Exception ignore) {
                // One catch covers both reflective calls, so a missing getSdkVersion method sets
                // the status to Uninitialized even after isInitialized returned true.
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }
    }

    public Yodo1MasDebuggerIntegrationItemTaurusX(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTaurusX> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTaurusX>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemTaurusX createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemTaurusX(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemTaurusX[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemTaurusX[size];
        }
    };

    @Override
    public String getNetworkName() {
        return "TaurusX";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.TaurusXMediationAdapter";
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
        return "com.drateno.mas.mediation.taurusx.Yodo1MasTaurusXAdapter";
    }

}
