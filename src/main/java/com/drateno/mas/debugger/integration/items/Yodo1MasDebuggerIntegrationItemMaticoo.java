/*
 * Debugger integration item for Maticoo that lists its adapter class names (none for AdMob) and
 * probes the SDK by reflection when built from a Context. A missing MaticooAds class gives status
 * Null. Otherwise the static isInit result chooses Initialized or Uninitialized, and getSDKVersion
 * fills sdkVersion. Parcel construction goes through the superclass and does no probing.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemMaticoo extends Yodo1MasDebuggerIntegrationItem {
    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.maticoo.Yodo1MasMaticooAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.maticoo.sdk.MaticooMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.maticoo.MaticooAdapter";
    }

    @Override
    public String getNetworkName() {
        return "Maticoo";
    }

    public Yodo1MasDebuggerIntegrationItemMaticoo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMaticoo> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMaticoo>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemMaticoo createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemMaticoo(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemMaticoo[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemMaticoo[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemMaticoo(Context context) {
        super(context);
        Class cActualClass = null;
        try {
            // A lookup failure leaves cActualClass null, which yields status Null.
            cActualClass = Class.forName("com.maticoo.sdk.core.MaticooAds");
        } catch (Exception ignore) {
        }
        if (cActualClass != null) {
            try {
                Method method = cActualClass.getMethod("isInit");
                Boolean isInitialized = (Boolean) method.invoke(null);
                // A null result counts as not initialized instead of throwing on unboxing.
                if (Boolean.TRUE.equals(isInitialized)) {
                    this.sdkStatus = SdkStatus.Initialized;
                } else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }
                // This shares the status probe's try block. A failing isInit skips the version,
                // and a failing getSDKVersion resets status to Uninitialized even after
                // Initialized was set.
                Method methodVersion = cActualClass.getMethod("getSDKVersion");
                this.sdkVersion = (String) methodVersion.invoke(null);
            } catch (Exception e) {
                this.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }
    }
}
