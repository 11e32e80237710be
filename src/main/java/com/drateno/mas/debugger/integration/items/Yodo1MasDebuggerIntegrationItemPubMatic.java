/*
 * Debugger integration item for PubMatic that lists adapter names for this SDK's mediation and
 * AppLovin only. When built from a Context, the presence of the OpenWrapSDKInitializerImpl class
 * separates status Null from the other two states. The version is requested from the superclass
 * getSDKVersion helper with a BuildConfig class name and field name.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

public class Yodo1MasDebuggerIntegrationItemPubMatic extends Yodo1MasDebuggerIntegrationItem {
    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.pubmatic.Yodo1MasPubMaticAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.PubMaticMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    @Override
    public String getNetworkName() {
        return "PubMatic";
    }

    public Yodo1MasDebuggerIntegrationItemPubMatic(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemPubMatic> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemPubMatic>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemPubMatic createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemPubMatic(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemPubMatic[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemPubMatic[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemPubMatic(Context context) {
        super(context);
        Class cActualClass = null;
        try {
            cActualClass = Class.forName("com.pubmatic.sdk.common.OpenWrapSDKInitializerImpl");
        } catch (Exception ignore) {
        }
        if (cActualClass != null) {
            // No PubMatic method is called. Initialized or Uninitialized comes from
            // Yodo1MasHelper's isInit flag once the PubMatic class is found.
            if (Yodo1MasHelper.getInstance().isInit()) {
                this.sdkStatus = SdkStatus.Initialized;
            } else {
                this.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }
        // Runs whatever the status is, so the version is requested even when the PubMatic class is
        // missing.
        this.sdkVersion = this.getSDKVersion("com.pubmatic.sdk.common.BuildConfig", "VERSION_NAME");
    }
}
