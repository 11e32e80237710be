/*
 * Round-trips each of eight debugger integration items through an Android Parcel using its public
 * static CREATOR. It checks that the network name, SDK status and SDK version survive the trip.
 * Every item except index 6 must report SdkStatus.Null. Further checks cover the adapter name of
 * index 6, that the IronSource adapter name of the Maticoo item lacks "moloco", and that
 * Chartboost reports two permissions.
 */
package com.drateno.mas.debugger.integration.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Yodo1MasDebuggerIntegrationItemTest {

    @Test
    public void eachItemReportsItsNetworkAndSurvivesAParcel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Yodo1MasDebuggerIntegrationItem[] items = {new Yodo1MasDebuggerIntegrationItemChartboost(context),
                new Yodo1MasDebuggerIntegrationItemDouyinGame(context), new Yodo1MasDebuggerIntegrationItemMaticoo(context),
                new Yodo1MasDebuggerIntegrationItemMoloco(context), new Yodo1MasDebuggerIntegrationItemPubMatic(context),
                new Yodo1MasDebuggerIntegrationItemTaurusX(context), new Yodo1MasDebuggerIntegrationItemTopOnHypberbid(context),
                new Yodo1MasDebuggerIntegrationItemYso(context)};
        // Names line up by index with items, including the exact spelling and case each item
        // reports.
        String[] names = {"Chartboost", "douyingame", "Maticoo", "Moloco", "PubMatic", "TaurusX", "TopOn Hypberbid", "YSO Network"};
        for (int i = 0; i < items.length; i++) {
            Yodo1MasDebuggerIntegrationItem item = items[i];
            Parcel parcel = Parcel.obtain();
            item.writeToParcel(parcel, 0);
            // Rewinds the parcel after writing so the creator reads from the start instead of from
            // the end of the written data.
            parcel.setDataPosition(0);
            // CREATOR is looked up by reflection on each concrete class. getField needs it public,
            // and get(null) needs it static.
            Yodo1MasDebuggerIntegrationItem copy = (Yodo1MasDebuggerIntegrationItem)
                    ((Parcelable.Creator<?>) item.getClass().getField("CREATOR").get(null)).createFromParcel(parcel);
            assertEquals(names[i], copy.getNetworkName());
            assertEquals(item.sdkStatus, copy.sdkStatus);
            assertEquals(item.sdkVersion, copy.sdkVersion);
            if (i != 6) { // the TopOn Hyperbid SDK (velvatra) is part of this library
                assertEquals(names[i], Yodo1MasDebuggerIntegrationItem.SdkStatus.Null, item.sdkStatus);
            }
        }
        assertEquals("com.drateno.mas.mediation.topon.Yodo1MasTopOnHyperbidAdapter", items[6].adapterNameOfDrateno());
        assertFalse(items[2].adapterNameOfIronSource().contains("moloco"));
        // permissions() is called once before the checked call, so the size of 2 also holds when
        // it is called again.
        items[0].permissions();
        assertEquals(2, items[0].permissions().size());
    }
}
