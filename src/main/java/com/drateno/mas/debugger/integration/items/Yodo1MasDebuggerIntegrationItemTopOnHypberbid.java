/*
 * Reports the TopOn Hypberbid integration to the debugger: presence of an SDK class, an
 * initialization status and an SDK version. The Context constructor sets the inherited fields. The
 * Parcel constructor and CREATOR restore an instance through the superclass. Only the Drateno
 * adapter name is non-null; the AppLovin, IronSource and AdMob names return null.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Yodo1MasDebuggerIntegrationItemTopOnHypberbid extends Yodo1MasDebuggerIntegrationItem {

    public Yodo1MasDebuggerIntegrationItemTopOnHypberbid(Context context) {
        super(context);
        Class clazz = null;
        try {
            // Only whether this class loads decides between SdkStatus.Null and a probed status; a
            // lookup failure is swallowed.
            clazz = Class.forName("com.velvatra.core.api.VELVATRA");
        } catch (Exception ignored) {
        }

        if (clazz != null) {
            // SDK初始化
            if (Yodo1MasHelper.getInstance().isInit()) {
                // The status here comes from the mediation helper's own isInit() flag, not from
                // the network SDK. Once the class exists, it reads Initialized whenever the helper
                // reports init.
                sdkStatus = SdkStatus.Initialized;
            } else {
                sdkStatus = SdkStatus.Uninitialized;
            }

            // SDK 版本
            try {
                // A failure in the version lookup is caught on its own and does not change the
                // status chosen above.
                Method method = clazz.getMethod("getSDKVersionName");
                sdkVersion = (String) method.invoke(null, new Object[]{});
            } catch (Exception ignored) {
            }
        }else {
            sdkStatus = SdkStatus.Null;
        }
    }

    public Yodo1MasDebuggerIntegrationItemTopOnHypberbid(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTopOnHypberbid> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTopOnHypberbid>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemTopOnHypberbid createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemTopOnHypberbid(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemTopOnHypberbid[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemTopOnHypberbid[size];
        }
    };

    @Override
    public ArrayList<Yodo1MasDebuggerIntegrationItemPermission> permissions() {
        // Returns the inherited permission list unchanged.
        return super.permissions();
    }

    @Override
    public String getNetworkName() {
        return "TopOn Hypberbid";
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
    public String adapterNameOfAdMob() {
        return null;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.topon.Yodo1MasTopOnHyperbidAdapter";
    }

}
