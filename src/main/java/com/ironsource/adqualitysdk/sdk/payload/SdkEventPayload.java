package com.ironsource.adqualitysdk.sdk.payload;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Process;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkEventPayload extends BaseRecord implements DataProvider {
    private String eventId;
    private String eventData;

    private String creativeId;
    private String eventExtra;

    private String dspCampaignId;
    private String dspCreativeId;

    private String groupId;
    private String adId;

    private String requestId;
    private String campaignId;

    private String dspId;
    private String advertiserId;

    private static int lengthOffset = 40;
    private static int indexOffset = -908852115;
    private static int charOffset = 867985634;
    private static byte[] encodedBytes = new byte[]{-33, -75, 127, -67, 103, -87, -116, -27, -7, -71, -27, -36, -26, -49, -31, -22, -4, -83, -19, -48, -25, 121, 123, -87, 106, -117, -126, -116, 117, -121, -112, -94, 83, -109, -126, -25, -75, 113, -89, -116, -92, -113, -100, -89, -119, -84, -67, 103, -87, -116, -30, 29, -37, -3, 8, -1, 45, -43, 17, -12, -30, -86, 104, -118, -107, -116, -70, 98, -98, -115, -28, -4, -74, -30, -17, -47, -27, -19, -12, -65, -16, -45, -32, 64, -2, 34, 84, -11, 52, 23, -32, -61, -127, -91, -41, 120, -73, -90, -24, -51, -106, -95, -65, -89, -59, -82, -91, -31, -123, -81, -31, -126, -63, -92, -24, 33, -22, -11, 19, -5, 25, 2, -7, 53, -39, 3, 53, -42, 21, 4, -29, 22, 14, 11, 54, 0, 15, 59, -30, 35, 6, -29, -68, -76, -79, -36, -90, -75, -31, -120, -55, -72, -26, -26, -59, -39, -61, -48, -51, 2, -81, -53, -9, -98, -33, -62, -26, -110, 113, -123, 111, 124, 121, -82, 91, 119, -93, 74, -117, 122};
    private static short[] encodedShorts;
    private static char[] encodedChars = new char[]{58, 122, 108, 101, 116, 117, 123, 105, 97, 124, 124, 122, 130, 125, 125, 63, 113, 118, 133, 131, 128, 131, 137, 130, 109, 118, 135, 129, 60, 127, 134, 128, 125, 128, 130, 121, 126, 140, 130, 132, 132, 132, 115, 57, 117, 102, 97, 112, 113, 119, 103, 102, 124, 100, 93, 114, 121, 115, 112, 62, 105, 107, 126, 123, 126, 39, 91, 87, 95, 113, 107, 106, 119, 104, 106, 103, 76, 119, 118, 104, 120, 116, 104, 85, 48, 111, 132, 139, 133, 130, 133, 135, 120, 115, 136, 137, 137, 121, 120, 142, 68, 129, 123, 122, 107, 108, 130, 132, 131, 127, 120, 128, 111, 66, 127, 128, 126, 104, 103, 124, 125, 125, 108, 107, 124, 116};

    private static int flowCounter;
    private static int flowToggle = 1;

    private void setAdId(String adId) {
        int i = 2 % 2;
        int i2 = flowCounter;
        int i3 = i2 + 95;
        flowToggle = i3 % 128;
        int i4 = i3 % 2;
        this.adId = adId;
        if (i4 == 0) {
            throw null;
        }
        int i5 = i2 + 15;
        flowToggle = i5 % 128;
        int i6 = i5 % 2;
    }

    private String getAdId() {
        int i = 2 % 2;
        int i2 = flowCounter;
        int i3 = i2 + 119;
        flowToggle = i3 % 128;
        int i4 = i3 % 2;
        String str = this.adId;
        int i5 = i2 + 107;
        flowToggle = i5 % 128;
        if (i5 % 2 == 0) {
            throw null;
        }
        return str;
    }

    private void setAdvertiserId(String advertiserId) {
        int i = 2 % 2;
        int i2 = flowToggle + 17;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
        this.advertiserId = advertiserId;
        if (i3 != 0) {
            throw null;
        }
    }

    private String getAdvertiserId() {
        int i = 2 % 2;
        int i2 = flowCounter + 33;
        int i3 = flowToggle = i2 % 128;
        int i4 = i2 % 2;
        String str = this.advertiserId;
        int i5 = i3 + 21;
        flowCounter = i5 % 128;
        int i6 = i5 % 2;
        return str;
    }

    private void setCampaignId(String campaignId) {
        int i = 2 % 2;
        int i2 = flowCounter + 75;
        flowToggle = i2 % 128;
        int i3 = i2 % 2;
        this.campaignId = campaignId;
        if (i3 == 0) {
            int i4 = 29 / 0;
        }
    }

    private String getCampaignId() {
        int i = 2 % 2;
        int i2 = flowCounter + 63;
        int i3 = i2 % 128;
        flowToggle = i3;
        String str;
        if (i2 % 2 == 0) {
            str = this.campaignId;
            int i4 = 29 / 0;
        } else {
            str = this.campaignId;
        }
        i3 += 93;
        flowCounter = i3 % 128;
        int i5 = i3 % 2;
        return str;
    }

    private void setEventExtra(String eventExtra) {
        int i = 2 % 2;
        int i2 = flowToggle + 5;
        int i3 = flowCounter = i2 % 128;
        int i4 = i2 % 2;
        this.eventExtra = eventExtra;
        int i5 = i3 + 97;
        flowToggle = i5 % 128;
        if (i5 % 2 == 0) {
            throw null;
        }
    }

    private Object getEventExtra() {
        int i = 2 % 2;
        int i2 = flowCounter + 17;
        int i3 = flowToggle = i2 % 128;
        int i4 = i2 % 2;
        Object obj = this.eventExtra;
        int i5 = i3 + 107;
        flowCounter = i5 % 128;
        if (i5 % 2 != 0) {
            throw null;
        }
        return obj;
    }

    private void setCreativeId(String creativeId) {
        int i = 2 % 2;
        int i2 = flowToggle + 57;
        int i3 = flowCounter = i2 % 128;
        int i4 = i2 % 2;
        this.creativeId = creativeId;
        int i5 = i3 + 7;
        flowToggle = i5 % 128;
        if (i5 % 2 == 0) {
            throw null;
        }
    }

    private String getCreativeId() {
        int i = 2 % 2;
        int i2 = flowToggle + 47;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        return this.creativeId;
    }

    private void setGroupId(String groupId) {
        int i = 2 % 2;
        int i2 = flowToggle;
        int i3 = i2 + 45;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
        this.groupId = groupId;
        if (i4 != 0) {
            throw null;
        }
        int i5 = i2 + 9;
        flowCounter = i5 % 128;
        if (i5 % 2 != 0) {
            int i6 = 43 / 0;
        }
    }

    private String getGroupId() {
        int i = 2 % 2;
        int i2 = flowCounter;
        int i3 = i2 + 21;
        flowToggle = i3 % 128;
        int i4 = i3 % 2;
        String str = this.groupId;
        int i5 = i2 + 119;
        flowToggle = i5 % 128;
        int i6 = i5 % 2;
        return str;
    }

    private void setRequestId(String requestId) {
        int i = 2 % 2;
        int i2 = flowToggle;
        int i3 = i2 + 97;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
        this.requestId = requestId;
        if (i4 != 0) {
            throw null;
        }
        int i5 = i2 + 51;
        flowCounter = i5 % 128;
        if (i5 % 2 != 0) {
            throw null;
        }
    }

    private String getRequestId() {
        int i = 2 % 2;
        int i2 = flowCounter + 13;
        int i3 = i2 % 128;
        flowToggle = i3;
        if (i2 % 2 == 0) {
            throw null;
        }
        String str = this.requestId;
        int i4 = i3 + 5;
        flowCounter = i4 % 128;
        int i5 = i4 % 2;
        return str;
    }

    private void setDspId(String dspId) {
        int i = 2 % 2;
        int i2 = flowToggle;
        int i3 = i2 + 15;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
        this.dspId = dspId;
        if (i4 != 0) {
            throw null;
        }
        int i5 = i2 + 27;
        flowCounter = i5 % 128;
        int i6 = i5 % 2;
    }

    private String getDspId() {
        int i = 2 % 2;
        int i2 = flowCounter;
        int i3 = i2 + 75;
        flowToggle = i3 % 128;
        int i4 = i3 % 2;
        String str = this.dspId;
        int i5 = i2 + 15;
        flowToggle = i5 % 128;
        int i6 = i5 % 2;
        return str;
    }

    private void setDspCreativeId(String dspCreativeId) {
        int i = 2 % 2;
        int i2 = flowToggle;
        int i3 = i2 + 105;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
        this.dspCreativeId = dspCreativeId;
        if (i4 != 0) {
            int i5 = 59 / 0;
        }
        int i6 = i2 + 23;
        flowCounter = i6 % 128;
        int i7 = i6 % 2;
    }

    private String getDspCreativeId() {
        int i = 2 % 2;
        int i2 = flowCounter;
        int i3 = i2 + 113;
        flowToggle = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        String str = this.dspCreativeId;
        int i4 = i2 + 15;
        flowToggle = i4 % 128;
        int i5 = i4 % 2;
        return str;
    }

    private void setDspCampaignId(String dspCampaignId) {
        int i = 2 % 2;
        int i2 = flowToggle + 99;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
        this.dspCampaignId = dspCampaignId;
        if (i3 != 0) {
            throw null;
        }
    }

    private String getDspCampaignId() {
        int i = 2 % 2;
        int i2 = flowToggle + 57;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
        String str = this.dspCampaignId;
        if (i3 != 0) {
            int i4 = 32 / 0;
        }
        return str;
    }

    private void setEventData(String eventData) {
        int i = 2 % 2;
        int i2 = flowCounter + 39;
        flowToggle = i2 % 128;
        int i3 = i2 % 2;
        this.eventData = eventData;
        if (i3 == 0) {
            throw null;
        }
    }

    private Object getEventData() {
        int i = 2 % 2;
        int i2 = flowToggle;
        flowCounter = (i2 + 55) % 128;
        int i3 = i2 + 55;
        int i4 = i3 % 2;
        Object obj = this.eventData;
        if (i4 != 0) {
            throw null;
        }
        return obj;
    }

    private void setEventId(String eventId) {
        int i = 2 % 2;
        int i2 = flowToggle;
        flowCounter = (i2 + 109) % 128;
        int i3 = i2 + 109;
        int i4 = i3 % 2;
        this.eventId = eventId;
        if (i4 != 0) {
            int i5 = 3 / 0;
        }
    }

    private Object getEventId() {
        int i = 2 % 2;
        int i2 = flowToggle + 9;
        int i3 = flowCounter = i2 % 128;
        int i4 = i2 % 2;
        Object obj = this.eventId;
        int i5 = i3 + 27;
        flowToggle = i5 % 128;
        int i6 = i5 % 2;
        return obj;
    }

    private JSONObject toJson() {
        int i = 2 % 2;
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.putOpt(JsonKeys.AD_ID, this.adId);
            jSONObject.putOpt(JsonKeys.ADVERTISER_ID, this.advertiserId);
            jSONObject.putOpt(JsonKeys.CAMPAIGN_ID, this.campaignId);
            jSONObject.putOpt(JsonKeys.CREATIVE_ID, this.creativeId);
            jSONObject.putOpt(JsonKeys.GROUP_ID, this.groupId);
            jSONObject.putOpt(JsonKeys.REQUEST_ID, this.requestId);
            jSONObject.putOpt(JsonKeys.DSP_ID, this.dspId);
            jSONObject.putOpt(JsonKeys.DSP_CREATIVE_ID, this.dspCreativeId);
            jSONObject.putOpt(JsonKeys.DSP_CAMPAIGN_ID, this.dspCampaignId);
        } catch (JSONException unused) {
        }
        int i2 = flowToggle + 115;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 45 / 0;
        }
        return jSONObject;
    }

    @Override
    public final Object dispatch(String propertyName, List<Object> parameters, InvocationContext context) {
        int i = 2 % 2;
        switch (propertyName.hashCode()) {
            case -2118395364:
                if (propertyName.equals(transformChars(new int[]{0, 15, 15, 4}, "\0\1\1\1\1\0\1\1\1\0\1\1\0\1\0", false).intern())) {
                    return getAdvertiserId();
                }
                return null;
            case -2061646392: {
                float maxVolume = AudioTrack.getMaxVolume();
                if (propertyName.equals(decodeString(Color.green(0) + 908852185, (short) ((maxVolume > 0.0f ? 1 : maxVolume == 0.0f ? 0 : -1) + 30), ((Process.getThreadPriority(0) + 20) >> 6) + -867985519, (byte) Color.blue(0), -41 - ExpandableListView.getPackedPositionGroup(0L)).intern())) {
                    int i2 = flowCounter;
                    flowToggle = (i2 + 113) % 128;
                    int i3 = i2 + 113;
                    int i4 = i3 % 2;
                    setRequestId(dispatchArg(parameters, 0, String.class));
                    return null;
                }
                return null;
            }
            case -1670022962:
                if (propertyName.equals(decodeString(View.MeasureSpec.makeMeasureSpec(0, 0) + 908852245, (short) (TextUtils.getOffsetBefore("", 0) - 20), -867985519 - TextUtils.getCapsMode("", 0, 0), (byte) TextUtils.getCapsMode("", 0, 0), (KeyEvent.getMaxKeyCode() >> 16) - 41).intern())) {
                    int i5 = flowCounter;
                    flowToggle = (i5 + 29) % 128;
                    int i6 = i5 + 29;
                    if (i6 % 2 == 0) {
                        return null;
                    }
                    setEventData(dispatchArg(parameters, 0, String.class));
                }
                return null;
            case -1616003519:
                if (propertyName.equals(transformChars(new int[]{15, 13, 27, 0}, "\1\1\1\1\0\0\1\1\0\0\1\1\0", true).intern())) {
                    int i8 = flowToggle;
                    flowCounter = (i8 + 31) % 128;
                    int i9 = i8 + 31;
                    int i10 = i9 % 2;
                    return getCampaignId();
                }
                return null;
            case -1585083924:
                if (propertyName.equals(transformChars(new int[]{28, 15, 24, 11}, "\1\0\1\1\0\0\1\0\1\1\1\0\0\1\1", false).intern())) {
                    int i11 = flowCounter;
                    flowToggle = (i11 + 95) % 128;
                    int i12 = i11 + 95;
                    if (i12 % 2 == 0) {
                        break;
                    }
                    setEventExtra(dispatchArg(parameters, 0, String.class));
                }
                return null;
            case -1581443134: {
                float length = PointF.length(0.0f, 0.0f);
                if (propertyName.equals(decodeString(View.combineMeasuredStates(0, 0) + 908852256, (short) (71 + TextUtils.indexOf("", '0', 0)), -867985531 - (Process.myPid() >> 22), (byte) View.MeasureSpec.makeMeasureSpec(0, 0), -41 - (length > 0.0f ? 1 : length == 0.0f ? 0 : -1)).intern())) {
                    return getEventData();
                }
                return null;
            }
            case -1448564938:
                if (propertyName.equals(transformChars(new int[]{43, 16, 11, 4}, "\0\1\1\1\1\0\1\0\1\1\1\0\0\1\1\0", false).intern())) {
                    return getDspCampaignId();
                }
                return null;
            case -1295434132: {
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                if (propertyName.equals(decodeString(908852267 - TextUtils.indexOf("", "", 0), (short) (49 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)), TextUtils.indexOf("", '0', 0, 0) - 867985518, (byte) TextUtils.getCapsMode("", 0, 0), -41 - (Process.myTid() >> 22)).intern())) {
                    setEventId(dispatchArg(parameters, 0, String.class));
                    return null;
                }
                return null;
            }
            case -1207642840: {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (propertyName.equals(decodeString(908852151 + TextUtils.lastIndexOf("", '0'), (short) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 101), -867985471 - AndroidCharacter.getMirror('0'), (byte) (ViewConfiguration.getScrollBarFadeDuration() >> 16), 7 - AndroidCharacter.getMirror('0')).intern())) {
                    setAdvertiserId(dispatchArg(parameters, 0, String.class));
                    return null;
                }
                return null;
            }
            case -1027873480: {
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                if (propertyName.equals(decodeString(908852165 + Drawable.resolveOpacity(0, 0), (short) (TextUtils.indexOf("", '0') - 1), -867985519 - View.getDefaultSize(0, 0), (byte) Color.blue(0), (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 42).intern())) {
                    setGroupId(dispatchArg(parameters, 0, String.class));
                    return null;
                }
                return null;
            }
            case -869156349:
                if (propertyName.equals(transformChars(new int[]{59, 6, 13, 5}, "\0\1\1\0\1\0", false).intern())) {
                    int i14 = flowToggle + 9;
                    flowCounter = i14 % 128;
                    if (i14 % 2 != 0) {
                        return null;
                    }
                    return toJson();
                }
                return null;
            case -841872307: {
                float length = PointF.length(0.0f, 0.0f);
                float complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
                if (propertyName.equals(decodeString(908852122 + (ViewConfiguration.getScrollDefaultDelay() >> 16), (short) ((length > 0.0f ? 1 : length == 0.0f ? 0 : -1) + 34), View.resolveSize(0, 0) + -867985519, (byte) (Process.myTid() >> 22), -41 - (complexToFraction > 0.0f ? 1 : complexToFraction == 0.0f ? 0 : -1)).intern())) {
                    int i15 = flowCounter;
                    flowToggle = (i15 + 17) % 128;
                    int i16 = i15 + 17;
                    int i17 = i16 % 2;
                    setCampaignId(dispatchArg(parameters, 0, String.class));
                    return null;
                }
                return null;
            }
            case -587837303: {
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                float minVolume = AudioTrack.getMinVolume();
                if (propertyName.equals(decodeString(908852214 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1), (short) (78 - (minVolume > 0.0f ? 1 : minVolume == 0.0f ? 0 : -1)), TextUtils.indexOf("", '0', 0, 0) - 867985518, (byte) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), TextUtils.getTrimmedLength("") - 41).intern())) {
                    setDspCreativeId(dispatchArg(parameters, 0, String.class));
                    return null;
                }
                return null;
            }
            case -75693804:
                if (propertyName.equals(transformChars(new int[]{65, 7, 5, 6}, "\0\1\1\1\1\0\1", true).intern())) {
                    return getAdId();
                }
                return null;
            case 476302072: {
                float minVolume = AudioTrack.getMinVolume();
                float minVolumeAgain = AudioTrack.getMinVolume();
                if (propertyName.equals(decodeString(908852281 - View.MeasureSpec.makeMeasureSpec(0, 0), (short) ((ViewConfiguration.getScrollDefaultDelay() >> 16) - 124), -867985531 - (minVolume > 0.0f ? 1 : minVolume == 0.0f ? 0 : -1), (byte) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), (minVolumeAgain > 0.0f ? 1 : minVolumeAgain == 0.0f ? 0 : -1) - 41).intern())) {
                    return getEventId();
                }
                return null;
            }
            case 684328276:
                if (propertyName.equals(transformChars(new int[]{72, 12, 3, 3}, null, true).intern())) {
                    return getRequestId();
                }
                return null;
            case 1014959530:
                if (propertyName.equals(transformChars(new int[]{84, 16, 29, 10}, "\0\0\0\1\1\0\0\1\1\1\1\0\1\0\1\1", false).intern())) {
                    setDspCampaignId(dispatchArg(parameters, 0, String.class));
                }
                return null;
            case 1076166944:
                if (propertyName.equals(transformChars(new int[]{100, 13, 21, 3}, "\1\1\0\1\1\0\1\1\1\1\0\1\1", true).intern())) {
                    return getCreativeId();
                }
                return null;
            case 1243605525: {
                long uptimeMillis = SystemClock.uptimeMillis();
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                if (propertyName.equals(decodeString(908852229 - (ViewConfiguration.getTouchSlop() >> 8), (short) (View.resolveSize(0, 0) - 6), (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 867985532, (byte) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)), -41 - View.resolveSize(0, 0)).intern())) {
                    int i31 = flowCounter;
                    flowToggle = (i31 + 109) % 128;
                    int i32 = i31 + 109;
                    int i33 = i32 % 2;
                    return getDspCreativeId();
                }
                return null;
            }
            case 1330288580: {
                float complexToFloat = TypedValue.complexToFloat(0);
                float length = PointF.length(0.0f, 0.0f);
                if (propertyName.equals(decodeString(908852175 - (complexToFloat > 0.0f ? 1 : complexToFloat == 0.0f ? 0 : -1), (short) (113 + (ViewConfiguration.getJumpTapTimeout() >> 16)), -867985531 - (length > 0.0f ? 1 : length == 0.0f ? 0 : -1), (byte) ((Process.getThreadPriority(0) + 20) >> 6), (ViewConfiguration.getLongPressTimeout() >> 16) - 41).intern())) {
                    return getGroupId();
                }
                return null;
            }
            case 1390601082: {
                float scrollFriction = ViewConfiguration.getScrollFriction();
                float maxVolume = AudioTrack.getMaxVolume();
                if (propertyName.equals(decodeString(908852197 - (ViewConfiguration.getKeyRepeatDelay() >> 16), (short) (-37 - KeyEvent.normalizeMetaState(0)), -867985519 - (ViewConfiguration.getScrollDefaultDelay() >> 16), (byte) (1 - (scrollFriction > 0.0f ? 1 : scrollFriction == 0.0f ? 0 : -1)), -40 - (maxVolume > 0.0f ? 1 : maxVolume == 0.0f ? 0 : -1)).intern())) {
                    setDspId(dispatchArg(parameters, 0, String.class));
                    return null;
                }
                return null;
            }
            case 1799130848:
                if (!propertyName.equals(decodeString(908852135 - KeyEvent.normalizeMetaState(0), (short) (124 + (ViewConfiguration.getFadingEdgeLength() >> 16)), Drawable.resolveOpacity(0, 0) - 867985531, (byte) (ViewConfiguration.getFadingEdgeLength() >> 16), -41 - TextUtils.getOffsetAfter("", 0)).intern())) {
                    return null;
                }
                break;
            case 1850298156:
                if (propertyName.equals(transformChars(new int[]{113, 13, 17, 6}, "\1\1\1\1\0\1\1\0\1\1\1\1\0", false).intern())) {
                    int i34 = flowToggle;
                    flowCounter = (i34 + 99) % 128;
                    int i35 = i34 + 99;
                    if (i35 % 2 != 0) {
                        return null;
                    }
                    setCreativeId(dispatchArg(parameters, 0, String.class));
                }
                return null;
            case 1951713542: {
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                if (propertyName.equals(decodeString(908852206 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), (short) (TextUtils.indexOf("", "") + 88), -867985531 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), (byte) (ViewConfiguration.getEdgeSlop() >> 16), -41 - (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern())) {
                    int i36 = flowToggle;
                    flowCounter = (75 + i36) % 128;
                    int i37 = i36 + 75;
                    if (i37 % 2 != 0) {
                        return null;
                    }
                    return getDspId();
                }
                return null;
            }
            case 1984415776: {
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                if (propertyName.equals(decodeString(908852115 - Color.argb(0, 0, 0, 0), (short) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 101), -867985519 - (ViewConfiguration.getWindowTouchSlop() >> 8), (byte) (ViewConfiguration.getJumpTapTimeout() >> 16), -41 - (Process.myPid() >> 22)).intern())) {
                    setAdId(dispatchArg(parameters, 0, String.class));
                    return null;
                }
                return null;
            }
            default:
                return null;
        }
        return getEventExtra();
    }

    // Rebuilds a string from the encoded byte or short table; each char is the previous one plus a keyed delta.
    private static String decodeString(int start, short shift, int firstChar, byte key, int length) {
        String string;
        synchronized (StringDecoderState.lock) {
            StringBuilder sb = new StringBuilder();
            int i = lengthOffset;
            int i2 = i + length;
            boolean z = i2 == -1;
            if (z) {
                if (encodedBytes != null) {
                    i2 = (byte) (encodedBytes[indexOffset + start] + i);
                } else {
                    i2 = (short) (encodedShorts[indexOffset + start] + i);
                }
            }
            if (i2 > 0) {
                StringDecoderState.index = ((start + i2) - 2) + indexOffset;
                if (z) {
                    StringDecoderState.index++;
                }
                StringDecoderState.key = key;
                StringDecoderState.current = (char) (firstChar + charOffset);
                sb.append(StringDecoderState.current);
                StringDecoderState.previous = StringDecoderState.current;
                StringDecoderState.counter = 1;
                while (StringDecoderState.counter < i2) {
                    if (encodedBytes != null) {
                        byte b = encodedBytes[StringDecoderState.index--];
                        StringDecoderState.current = (char) (StringDecoderState.previous + ((byte) (b + shift) ^ StringDecoderState.key));
                    } else {
                        short s = encodedShorts[StringDecoderState.index--];
                        StringDecoderState.current = (char) (StringDecoderState.previous + ((short) (s + shift) ^ StringDecoderState.key));
                    }
                    sb.append(StringDecoderState.current);
                    StringDecoderState.previous = StringDecoderState.current;
                    StringDecoderState.counter++;
                }
            }
            string = sb.toString();
        }
        return string;
    }

    // Rebuilds a string from the shared char table: optional bit mask, rotation, reversal and shift.
    private static String transformChars(int[] layout, String bitMask, boolean reverse) {
        byte[] bytes = null;
        if (bitMask != null) {
            try {
                bytes = bitMask.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException th) {
                throw sneakyThrow(th);
            }
        }
        String str;
        synchronized (CharDecoderState.lock) {
            int i = layout[0] + 0;
            int i2 = layout[1];
            char[] cArr = new char[i2];
            System.arraycopy(encodedChars, i, cArr, 0, i2);
            char c = '\u0000';
            if (bytes != null) {
                char[] cArr2 = new char[i2];
                CharDecoderState.index = 0;
                while (CharDecoderState.index < i2) {
                    if (bytes[CharDecoderState.index] == 1) {
                        cArr2[CharDecoderState.index] = (char) (((cArr[CharDecoderState.index] << 1) + 1) - c);
                    } else {
                        cArr2[CharDecoderState.index] = (char) ((cArr[CharDecoderState.index] << 1) - c);
                    }
                    c = cArr2[CharDecoderState.index];
                    CharDecoderState.index++;
                }
                cArr = cArr2;
            }
            i = layout[3];
            if (i > 0) {
                char[] cArr3 = new char[i2];
                System.arraycopy(cArr, 0, cArr3, 0, i2);
                System.arraycopy(cArr3, 0, cArr, i2 - i, i);
                System.arraycopy(cArr3, i, cArr, 0, i2 - i);
            }
            if (reverse) {
                char[] cArr2 = new char[i2];
                CharDecoderState.index = 0;
                while (CharDecoderState.index < i2) {
                    cArr2[CharDecoderState.index] = cArr[(i2 - CharDecoderState.index) - 1];
                    CharDecoderState.index++;
                }
                cArr = cArr2;
            }
            if (layout[2] > 0) {
                CharDecoderState.index = 0;
                while (CharDecoderState.index < i2) {
                    cArr[CharDecoderState.index] = (char) (cArr[CharDecoderState.index] - layout[2]);
                    CharDecoderState.index++;
                }
            }
            str = new String(cArr);
        }
        return str;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
