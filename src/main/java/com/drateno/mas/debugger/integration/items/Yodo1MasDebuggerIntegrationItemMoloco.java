/*
 * Debugger integration item for Moloco that lists its adapter class names for four platforms and,
 * when built from a Context, probes the SDK by reflection. A missing Moloco class gives status
 * Null. Otherwise the static isInitialized result chooses Initialized or Uninitialized. The
 * version is always requested through the superclass getSDKVersion helper, using a class name and
 * a field name. Parcel construction only restores state through the superclass.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemMoloco extends Yodo1MasDebuggerIntegrationItem {
    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.moloco.Yodo1MasMolocoAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.moloco.MolocoMediationAdapter";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.MolocoMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.moloco.MolocoAdapter";
    }

    @Override
    public String getNetworkName() {
        return "Moloco";
    }

    public Yodo1MasDebuggerIntegrationItemMoloco(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMoloco> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMoloco>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemMoloco createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemMoloco(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemMoloco[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemMoloco[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemMoloco(Context context) {
        super(context);
        Class cActualClass = null;
        try {
            // If the class cannot be loaded, cActualClass stays null and status becomes Null.
            cActualClass = Class.forName("com.moloco.sdk.publisher.Moloco");
        } catch (Exception ignore) {
        }
        if (cActualClass != null) {
            try {
                Method method = cActualClass.getMethod("isInitialized");
                // isInitialized is called statically. A null result counts as Uninitialized
                // through Boolean.TRUE.equals, and a missing method is caught below.
                Boolean isInitialized = (Boolean) method.invoke(null);
                if (Boolean.TRUE.equals(isInitialized)) {
                    this.sdkStatus = SdkStatus.Initialized;
                } else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                // The class exists here, so reflection failures count as Uninitialized rather than
                // Null.
                this.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }

        // Runs whatever the status is, including when the Moloco class was not found.
        this.sdkVersion = this.getSDKVersion("com.moloco.sdk.BuildConfig", "SDK_VERSION_NAME");
    }
}
