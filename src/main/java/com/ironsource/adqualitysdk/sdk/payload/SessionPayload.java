package com.ironsource.adqualitysdk.sdk.payload;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionPayload extends BaseRecord implements DataProvider {
    private static long keyLong;
    private static char keyChar;
    private static long keySeed;
    private static int stateC;

    static {
        keySeed = 1633399238806482778L;
        keyChar = '\u2ec1';
    }
    private PayloadWrapper payload;

    private String sessionId;

    private String sessionToken;

    private String userId;

    private final List<String> tags;

    private final JSONObject extras;


    private String getSessionId() {
        return sessionId;
    }

    private void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    private PayloadWrapper getPayload() {
        return payload;
    }

    private void setPayload(final PayloadWrapper payload) {
        this.payload = payload;
    }

    private String getSessionToken() {
        return sessionToken;
    }

    private void setSessionToken(final String sessionToken) {
        this.sessionToken = sessionToken;
    }

    private String getUserId() {
        return userId;
    }

    private void setUserId(final String userId) {
        this.userId = userId;
    }

    private List<String> getTags() {
        return tags;
    }

    private void addTag(final String tag) {
        if (!TextUtils.isEmpty(tag) && !tags.contains(tag)) {
            tags.add(tag);
        }
    }

    private void addTags(final List<String> tags) {
        for (final String tag : tags) {
            addTag(tag);
        }
    }

    private String getStoredSessionId() {
        return extras.optString(JsonKeys.SESSION_ID);
    }

    private void setStoredSessionId(final String sessionId) {
        try {
            extras.put(JsonKeys.SESSION_ID, sessionId);
        } catch (final JSONException ignored) { }
    }

    private String getStoredUserId() {
        return extras.optString(JsonKeys.USER_ID);
    }

    private void setStoredUserId(final String userId) {
        try {
            extras.put(JsonKeys.USER_ID, userId);
        } catch (final JSONException ignored) { }
    }

    private Object getStoredSessionToken() {
        return extras.optString(JsonKeys.SESSION_TOKEN);
    }

    private void setStoredSessionToken(final String sessionToken) {
        try {
            extras.put(JsonKeys.SESSION_TOKEN, sessionToken);
        } catch (final JSONException ignored) { }
    }

    private String getStoredTags() {
        return extras.optString(JsonKeys.TAGS);
    }

    private void setStoredTags(final String tags) {
        try {
            extras.put(JsonKeys.TAGS, tags);
        } catch (final JSONException ignored) { }
    }

    private JSONObject getExtras() {
        return extras;
    }

    private Object hasData() {
        return !TextUtils.isEmpty(sessionId) || !TextUtils.isEmpty(sessionToken) || !TextUtils.isEmpty(userId) || tags.size() > 0;
    }

    private JSONObject toJson() {
        final JSONObject json = new JSONObject();
        try {
            if (sessionId != null && payload != null) {
                json.putOpt(JsonKeys.SESSION_ID, sessionId);
                json.putOpt(JsonKeys.PAYLOAD_TOKEN, payload.getSessionToken());
            }
            json.putOpt(JsonKeys.USER_ID, sessionToken);
            json.putOpt(JsonKeys.SESSION_TOKEN, userId);
            if (tags.size() > 0) {
                json.putOpt(JsonKeys.TAGS, new JSONArray(tags));
            }
            if (extras.length() > 0) {
                json.putOpt(JsonKeys.EXTRAS, extras.toString());
            }
        } catch (final JSONException ignored) { }
        return json;
    }

    public SessionPayload() {
        extras = new JSONObject();
        tags = new ArrayList<>();
    }

    // Dispatches a call by its encrypted method name.
    @Override
    public final Object invoke(final String methodName, final List<Object> arguments, InvocationContext invocationContext) {
        switch (methodName.hashCode()) {
            case -2_118_395_364:
                if (methodName.equals(decryptString("", (char) (KeyEvent.keyCodeFromString("") + 24532), "\0\0\0\0", (ViewConfiguration.getTapTimeout() >> 16) + 5706148, "").intern())) {
                    return getSessionId();
                }

                return null;
            case -1_836_320_845:
                if (methodName.equals(decryptLegacy("", -1 - TextUtils.indexOf("", '0')).intern())) {
                    addTag(invokeArg(arguments, 0, String.class));
                }

                return null;
            case -1_700_761_801: {
                float maxVolume = AudioTrack.getMaxVolume();
                if (methodName.equals(decryptString("", (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1), "\0\0\0\0", ViewConfiguration.getScrollBarFadeDuration() >> 16, "").intern())) {
                    return getSessionToken();
                }

                return null;
            }
            case -1_409_157_227:
                if (methodName.equals(decryptLegacy("", TextUtils.getTrimmedLength("")).intern())) {
                    return getTags();
                }

                return null;
            case -1_296_571_754:
                if (methodName.equals(decryptLegacy("", ViewConfiguration.getTapTimeout() >> 16).intern())) {
                    setStoredSessionToken(invokeArg(arguments, 0, String.class));
                }

                return null;
            case -1_247_838_300:
                if (methodName.equals(decryptString("", (char) (ViewConfiguration.getWindowTouchSlop() >> 8), "\0\0\0\0", -976515209 - View.MeasureSpec.getMode(0), "").intern())) {
                    return getExtras();
                }

                return null;
            case -1_207_642_840: {
                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                if (methodName.equals(decryptString("", (char) (31560 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)), "\0\0\0\0", Gravity.getAbsoluteGravity(0, 0) - 264333834, "").intern())) {
                    setSessionId(invokeArg(arguments, 0, String.class));
                }

                return null;
            }
            case -1_091_371_232:
                if (methodName.equals(decryptString("", (char) (1856 - KeyEvent.getDeadChar(0, 0)), "\0\0\0\0", TextUtils.lastIndexOf("", '0', 0) - 1143484598, "").intern())) {
                    addTags(invokeArg(arguments, 0, List.class));
                }

                return null;
            case -869_156_349:
                if (methodName.equals(decryptString("", (char) (23307 - TextUtils.indexOf("", "", 0, 0)), "\0\0\0\0", MotionEvent.axisFromString("") + 1, "").intern())) {
                    return toJson();
                }

                return null;
            case -772_930_430: {
                float maxVolume = AudioTrack.getMaxVolume();
                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                if (methodName.equals(decryptString("", (char) (14315 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)), "\0\0\0\0", 1512279859 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), "").intern())) {
                    setPayload(PayloadWrapper.fromValue(invokeArg(arguments, 0, Integer.class).intValue()));
                }

                return null;
            }
            case -407_028_174:
                if (methodName.equals(decryptLegacy("", ViewConfiguration.getEdgeSlop() >> 16).intern())) {
                    return getStoredUserId();
                }

                return null;
            case -356_418_934: {
                char key = (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 34464);
                float length = PointF.length(0.0F, 0.0F);
                if (methodName.equals(decryptString("", key, "\0\0\0\0", (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 743557178, "").intern())) {
                    return getStoredSessionToken();
                }

                return null;
            }
            case -140_869_031:
                if (methodName.equals(decryptString("", (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 28414), "\0\0\0\0", KeyEvent.normalizeMetaState(0), "").intern())) {
                    return getStoredTags();
                }

                return null;
            case 205_499_235:
                if (methodName.equals(decryptString("", (char) View.getDefaultSize(0, 0), "\0\0\0\0", View.MeasureSpec.getMode(0) + 934747966, "").intern())) {
                    setStoredSessionId(invokeArg(arguments, 0, String.class));
                }

                return null;
            case 236_043_435:
                if (methodName.equals(decryptString("", (char) View.MeasureSpec.getMode(0), "\0\0\0\0", TextUtils.getTrimmedLength(""), "").intern())) {
                    setSessionToken(invokeArg(arguments, 0, String.class));
                }

                return null;
            case 770_797_430:
                if (methodName.equals(decryptLegacy("", Color.green(0)).intern())) {
                    if (getPayload() != null) {
                        return getPayload().getSessionToken();
                    }
                    return null;
                }

                return null;
            case 779_164_621: {
                float complexValue = TypedValue.complexToFloat(0);
                if (methodName.equals(decryptString("", (char) (39922 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1)), "\0\0\0\0", Drawable.resolveOpacity(0, 0), "").intern())) {
                    setStoredTags(invokeArg(arguments, 0, String.class));
                }

                return null;
            }
            case 1_308_044_955: {
                float length = PointF.length(0.0F, 0.0F);
                if (methodName.equals(decryptLegacy("", length > 0.0F ? 1 : length == 0.0F ? 0 : -1).intern())) {
                    setUserId(invokeArg(arguments, 0, String.class));
                }

                return null;
            }
            case 1_396_624_783: {
                float length = PointF.length(0.0F, 0.0F);
                if (methodName.equals(decryptLegacy("", length > 0.0F ? 1 : length == 0.0F ? 0 : -1).intern())) {
                    return getUserId();
                }

                return null;
            }
            case 1_924_460_979:
                if (methodName.equals(decryptString("", (char) (Gravity.getAbsoluteGravity(0, 0) + 8106), "\0\0\0\0", Color.alpha(0) - 1442954719, "").intern())) {
                    return hasData();
                }

                return null;
            case 1_964_255_575:
                if (methodName.equals(decryptString("", (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask()), "\0\0\0\0", 1038918539 - TextUtils.getTrimmedLength(""), "").intern())) {
                    return getStoredSessionId();
                }

                return null;
            case 2_056_496_294:
                if (methodName.equals(decryptLegacy("", ViewConfiguration.getDoubleTapTimeout() >> 16).intern())) {
                    setStoredUserId(invokeArg(arguments, 0, String.class));
                }

                return null;
            default:
                return null;
        }
    }

    private static String decryptString(String encrypted, char key0, String seedText, int key1, String keyText) {
        char[] lKey = keyText == null ? null : keyText.toCharArray();
        char[] seed = seedText == null ? null : seedText.toCharArray();
        char[] data = encrypted == null ? null : encrypted.toCharArray();
        String result;
        synchronized (CipherState.lock) {
            char[] groupKeyA = lKey.clone();
            char[] groupKeyB = seed.clone();
            groupKeyA[0] = (char) (key0 ^ groupKeyA[0]);
            groupKeyB[2] += (char) key1;
            int dataLen = data.length;
            char[] out = new char[dataLen];
            CipherState.index = 0;
            while (CipherState.index < dataLen) {
                int indexB = (CipherState.index + 2) % 4;
                int indexA = (CipherState.index + 3) % 4;
                CipherState.current = (char) ((groupKeyA[CipherState.index % 4] * 32718 + groupKeyB[indexB]) % 65535);
                groupKeyB[indexA] = (char) ((groupKeyA[indexA] * 32718 + groupKeyB[indexB]) / 65535);
                groupKeyA[indexA] = CipherState.current;
                out[CipherState.index] = (char) (groupKeyA[indexA] ^ data[CipherState.index] ^ keyLong ^ stateC ^ keyChar);
                CipherState.index++;
            }
            result = new String(out);
        }
        return result;
    }

    private static String decryptLegacy(String encrypted, int keyIdx) {
        char[] data = encrypted == null ? null : encrypted.toCharArray();
        String result;
        synchronized (StringDecoder.lock) {
            char[] out = StringDecoder.prepare(keySeed, data, keyIdx);
            // The first four chars hold the key and are not part of the result.
            StringDecoder.index = 4;
            while (StringDecoder.index < out.length) {
                StringDecoder.offset = StringDecoder.index - 4;
                out[StringDecoder.index] = (char) (out[StringDecoder.index] ^ out[StringDecoder.index % 4] ^ StringDecoder.offset * keySeed);
                StringDecoder.index++;
            }

            result = new String(out, 4, out.length - 4);
        }
        return result;
    }
}
