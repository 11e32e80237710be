/*
 * Debugger integration item for DouyinGame, which reports an adapter only for this SDK's own
 * mediation; the AdMob, AppLovin and ironSource names are null. The Context constructor sets
 * status by reflection. A missing GBCommonSDK class gives Null. Otherwise it creates a
 * GBCommonSDK, asks it for the IAdService implementation and uses isAdAvailable as the initialized
 * flag. The version is filled through Yodo1MasUtils in every case, and the Parcel path only
 * restores state through the superclass.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.utils.Yodo1MasUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemDouyinGame extends Yodo1MasDebuggerIntegrationItem {
    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.douyingame.Yodo1MasDouyinGameAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        // null here and in the next two methods means no adapter for that platform is listed.
        return null;
    }

    @Override
    public String adapterNameOfApplovin() {
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    @Override
    public String getNetworkName() {
        return "douyingame";
    }

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Adds no permissions to the base list.
        return super.permissions();
    }


    public Yodo1MasDebuggerIntegrationItemDouyinGame(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemDouyinGame> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemDouyinGame>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemDouyinGame createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemDouyinGame(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemDouyinGame[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemDouyinGame[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemDouyinGame(Context context) {
        super(context);
        Class cActualClass = null;
        try {
            // Unlike the other items, a missing class prints a stack trace before status is set to
            // Null.
            cActualClass = Class.forName("com.bytedance.ttgame.tob.common.host.api.GBCommonSDK");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cActualClass != null) {
            try {
                Class<?> gbCommonSDKClass = Class.forName("com.bytedance.ttgame.tob.common.host.api.GBCommonSDK");
                Class<?> adServiceClass = Class.forName("com.bytedance.ttgame.tob.optional.ad.api.IAdService");
                // newInstance needs an accessible no-argument constructor. Any failure from here
                // on falls into the catch and gives Uninitialized.
                Object gbCommonSDK = gbCommonSDKClass.newInstance();
                Method getServiceMethod = gbCommonSDKClass.getMethod("getService", Class.class);
                Object adService = getServiceMethod.invoke(gbCommonSDK, adServiceClass);
                Method isAdAvailableMethod = adServiceClass.getMethod("isAdAvailable");
                Boolean isAdAvailable = (Boolean) isAdAvailableMethod.invoke(adService);
                // A null from isAdAvailable throws on unboxing here, and the catch also turns that
                // into Uninitialized.
                if (isAdAvailable) {
                    this.sdkStatus = SdkStatus.Initialized;
                } else {
                    this.sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            this.sdkStatus = SdkStatus.Null;
        }
        // Runs after both branches, so sdkVersion is set even when the SDK class is absent.
        this.sdkVersion = Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.douyingame.BuildConfig");
    }
}
