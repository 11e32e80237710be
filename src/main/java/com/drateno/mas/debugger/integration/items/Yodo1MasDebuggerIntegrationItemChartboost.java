/*
 * Debugger integration item for Chartboost that reports whether its SDK is present and started,
 * which SDK version it has, and the adapter class names for four mediation platforms. The Context
 * constructor probes by reflection. A missing Chartboost class sets status to Null. Otherwise the
 * static isSdkStarted result chooses Initialized or Uninitialized, and a separate getSDKVersion
 * call fills sdkVersion. The Parcel constructor and CREATOR rebuild an item through the superclass
 * without probing again.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemChartboost extends Yodo1MasDebuggerIntegrationItem {
    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.chartboost.Yodo1MasChartboostAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.chartboost.ChartboostMediationAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.ChartboostMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.chartboost.ChartboostAdapter";
    }

    @Override
    public String getNetworkName() {
        return "Chartboost";
    }

    /**
     * Appends ACCESS_NETWORK_STATE to the list returned by super.permissions() and returns that
     * same list object.
     */
    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissionList =
                super.permissions();
        permissionList.add(new Yodo1MasDebuggerIntegrationItemPermission("ACCESS_NETWORK_STATE", "android.permission.ACCESS_NETWORK_STATE"));
        return permissionList;
    }


    public Yodo1MasDebuggerIntegrationItemChartboost(Parcel in) {
        super(in);
    }

    /**
     * Parcelable needs this static field so the framework can recreate this concrete subtype, not
     * the base type, from a Parcel.
     */
    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemChartboost> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemChartboost>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemChartboost createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemChartboost(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemChartboost[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemChartboost[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemChartboost(Context context) {
        super(context);

        Class cActualClass = null;
        try {
            // Any failure here means the SDK class is not available, and cActualClass stays null
            // so status becomes Null.
            cActualClass = Class.forName("com.chartboost.sdk.Chartboost");
        } catch (Exception ignore) {
        }
        if (cActualClass != null) {
            try {
                Method method = cActualClass.getMethod("isSdkStarted");
                // Boolean.TRUE.equals treats a null result as not started, where unboxing would
                // throw.
                Boolean isSdkStarted = (Boolean) method.invoke(null);
                if (Boolean.TRUE.equals(isSdkStarted)) {
                    this.sdkStatus = SdkStatus.Initialized;
                } else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                // The class exists, so a missing method or failed call counts as Uninitialized
                // rather than Null.
                this.sdkStatus = SdkStatus.Uninitialized;
            }

            // Kept in its own try so that a failed status probe does not skip the version lookup.
            // On failure sdkVersion keeps its existing value.
            try {
                Method method = cActualClass.getMethod("getSDKVersion");
                this.sdkVersion = (String) method.invoke(null);
            } catch (Exception e) {
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }
    }
}
