/*
 * Checks name-based dispatch on two payload classes: SdkEventPayload.dispatch and
 * SessionPayload.invoke take a method name, an argument list and a third argument, and act as
 * setters, getters, hasAdvertiserInfo and toJson. The tests check which fields are written to
 * JSON, how set values are turned into the values read back, and that unknown names, including one
 * with the same hashCode as a real name, return null and change nothing. A Robolectric shadow
 * gives AndroidCharacter.getMirror a real answer for this code.
 */
package com.ironsource.adqualitysdk.sdk.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.icu.lang.UCharacter;
import android.text.AndroidCharacter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayloadDispatchTest.ShadowAndroidCharacter.class)
public class PayloadDispatchTest {

    // AndroidCharacter.getMirror is native and answers 0 under Robolectric; a device answers ICU's mirror char.
    @Implements(AndroidCharacter.class)
    public static class ShadowAndroidCharacter {
        @Implementation
        protected static char getMirror(char ch) {
            // ICU's UCharacter.getMirror returns an int code point, which is narrowed to char
            // here.
            return (char) UCharacter.getMirror(ch);
        }
    }

    /**
     * Wraps the arguments in a fixed-size list, the form that dispatch and invoke take.
     */
    private static List<Object> args(Object... values) {
        return Arrays.asList(values);
    }

    @Test
    public void sdkEventPayloadSetsReadsAndWritesFieldsByName() throws Exception {
        SdkEventPayload ad = new SdkEventPayload();
        // These nine fields must appear in toJson.
        String[] written = {"AdId", "AdvertiserId", "CampaignId", "CreativeId", "GroupId", "RequestId", "DspId",
                "DspCreativeId", "DspCampaignId"};
        // These three can be set and read back but are not written to JSON.
        String[] notWritten = {"CampaignType", "BidPrice", "BidCurrency"};
        for (String field : written) {
            // Setters answer null.
            assertNull(ad.dispatch("set" + field, args("v" + field), null));
        }
        for (String field : notWritten) {
            ad.dispatch("set" + field, args("v" + field), null);
        }
        for (String field : written) {
            assertEquals("v" + field, ad.dispatch("get" + field, null, null));
        }
        for (String field : notWritten) {
            assertEquals("v" + field, ad.dispatch("get" + field, null, null));
        }

        JSONObject json = (JSONObject) ad.dispatch("toJson", Collections.emptyList(), null);
        // The JSON holds exactly the nine written fields, so the three not-written fields are
        // excluded.
        assertEquals(written.length, json.length());
        for (String field : written) {
            // Keys are the field names with the first letter lowered, for example "AdId" becomes
            // "adId".
            assertEquals("v" + field, json.getString(Character.toLowerCase(field.charAt(0)) + field.substring(1)));
        }
    }

    @Test
    public void sessionPayloadSetsReadsAndWritesAdvertiserInfoByName() throws Exception {
        SessionPayload info = new SessionPayload();
        // hasAdvertiserInfo is false before any advertiser field is set.
        assertEquals(false, info.invoke("hasAdvertiserInfo", null, null));
        info.invoke("setAdvertiserId", args("com.example.game"), null);
        // Set as the number 1.0; the getter below reads it back as the string "appStoreId".
        info.invoke("setAdvertiserIdType", args(1.0), null);
        info.invoke("setAdvertiserIdSource", args("click"), null);
        info.invoke("setFinalUrl", args("https://final"), null);
        info.invoke("setFinalUrlSource", args("redirect"), null);
        info.invoke("setDestUrl", args("https://dest"), null);
        info.invoke("setDestUrlSource", args("store"), null);
        info.invoke("addSourceUrl", args("https://a"), null);
        info.invoke("addSourceUrls", args(Arrays.asList("https://a", "", "https://b")), null);
        info.invoke("setSourceUrlSource", args("html"), null);

        assertEquals(true, info.invoke("hasAdvertiserInfo", null, null));
        assertEquals("com.example.game", info.invoke("getAdvertiserId", null, null));
        assertEquals("appStoreId", info.invoke("getAdvertiserIdType", null, null));
        assertEquals("click", info.invoke("getAdvertiserIdSource", null, null));
        assertEquals("https://final", info.invoke("getFinalUrl", null, null));
        assertEquals("redirect", info.invoke("getFinalUrlSource", null, null));
        assertEquals("https://dest", info.invoke("getDestUrl", null, null));
        assertEquals("store", info.invoke("getDestUrlSource", null, null));
        assertEquals(Arrays.asList("https://a", "https://b"), info.invoke("getSourceUrls", null, null));
        assertEquals("html", info.invoke("getSourceUrlSource", null, null));

        JSONObject json = (JSONObject) info.invoke("toJson", null, null);
        assertEquals("com.example.game", json.getString("advertiserId"));
        assertEquals("appStoreId", json.getString("advertiserIdType"));
        assertEquals("https://final", json.getString("finalUrl"));
        assertEquals("https://dest", json.getString("destUrl"));
        assertEquals(2, json.getJSONArray("sourceUrls").length());
        // "sources" is stored as a JSON string, so it is parsed again; it must match
        // getAdvertiserSourceJson.
        JSONObject sources = new JSONObject(json.getString("sources"));
        assertEquals(sources.toString(), info.invoke("getAdvertiserSourceJson", null, null).toString());
        assertEquals("click", sources.getString("advertiserId"));
        assertEquals("store", sources.getString("destUrl"));
    }

    @Test
    public void unknownOrLookAlikeNameDoesNothing() {
        SdkEventPayload ad = new SdkEventPayload();
        SessionPayload info = new SessionPayload();
        // "sfUAdId" / "sfUDestUrl" have the hash codes of "setAdId" / "setDestUrl" but are other names.
        assertEquals("setAdId".hashCode(), "sfUAdId".hashCode());
        // The look-alike name has the same hash as "setAdId" but returns null and must not set
        // AdId.
        assertNull(ad.dispatch("sfUAdId", args("x"), null));
        assertNull(ad.dispatch("setNothing", args("x"), null));
        assertNull(info.invoke("sfUDestUrl", args("x"), null));
        assertNull(info.invoke("setNothing", args("x"), null));

        // The rejected calls left every field unset, so the getters return null and toJson is
        // empty.
        assertNull(ad.dispatch("getAdId", null, null));
        assertEquals(0, ((JSONObject) ad.dispatch("toJson", null, null)).length());
        assertNull(info.invoke("getDestUrl", null, null));
        assertEquals(false, info.invoke("hasAdvertiserInfo", null, null));
    }
}
