/*
 * Holds per-session advertising values (an advertiser id with its type, a destination URL, a final
 * URL and an ordered list of source URLs) plus a JSON object that stores one extra string per
 * value under that value's key. Its accessors are private, so outside code reaches them through
 * invoke. invoke picks a branch by the hash of the requested name, then checks the exact name
 * against a string that one of two static decoders produces at call time. toJson turns the
 * collected values into a JSON object, and hasData reports whether any value is set.
 */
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
    /**
     * Static key material read by the two decoders below; keyChar and keySeed are set once in the
     * static initializer, while keyLong and stateC are not assigned anywhere in this class.
     */
    private static long keyLong;
    private static char keyChar;
    private static long keySeed;
    private static int stateC;

    static {
        keySeed = 1633399238806482778L;
        keyChar = '\u2ec1';
    }
    /**
     * toJson writes the type only when advertiserId is also non-null, so setting just one of the
     * pair emits neither.
     */
    private PayloadWrapper advertiserIdType;

    private String advertiserId;

    private String destUrl;

    private String finalUrl;

    /**
     * Final and in insertion order; it grows only through addSourceUrl, so it never holds an empty
     * string, null or a duplicate.
     */
    private final List<String> sourceUrls;

    /**
     * Final and keyed by the same JsonKeys constant as the field each entry describes; each setter
     * overwrites the earlier value for its key.
     */
    private final JSONObject sources;


    private String getAdvertiserId() {
        return advertiserId;
    }

    private void setAdvertiserId(final String advertiserId) {
        this.advertiserId = advertiserId;
    }

    private PayloadWrapper getAdvertiserIdType() {
        return advertiserIdType;
    }

    private void setAdvertiserIdType(final PayloadWrapper advertiserIdType) {
        this.advertiserIdType = advertiserIdType;
    }

    private String getDestUrl() {
        return destUrl;
    }

    private void setDestUrl(final String destUrl) {
        this.destUrl = destUrl;
    }

    private String getFinalUrl() {
        return finalUrl;
    }

    private void setFinalUrl(final String finalUrl) {
        this.finalUrl = finalUrl;
    }

    private List<String> getSourceUrls() {
        return sourceUrls;
    }

    /**
     * TextUtils.isEmpty covers both null and "", and contains keeps each URL once. Example: adding
     * "a", "", "a", "b" leaves [a, b]. The contains scan is linear, so adding n URLs costs O(n²).
     */
    private void addSourceUrl(final String sourceUrl) {
        if (!TextUtils.isEmpty(sourceUrl) && !sourceUrls.contains(sourceUrl)) {
            sourceUrls.add(sourceUrl);
        }
    }

    /**
     * Each element goes through addSourceUrl, so the same empty and duplicate filtering applies.
     * Entries already in the list are kept.
     */
    private void addSourceUrls(final List<String> sourceUrls) {
        for (final String sourceUrl : sourceUrls) {
            addSourceUrl(sourceUrl);
        }
    }

    /**
     * optString returns "" rather than null when the key is absent, so callers cannot tell an
     * unset source from an empty one.
     */
    private String getAdvertiserIdSource() {
        return sources.optString(JsonKeys.ADVERTISER_ID);
    }

    /**
     * With org.json, a null source removes the entry instead of storing null. Any JSONException is
     * swallowed, so the setter never reports a failure to its caller.
     */
    private void setAdvertiserIdSource(final String source) {
        try {
            sources.put(JsonKeys.ADVERTISER_ID, source);
        } catch (final JSONException ignored) { }
    }

    private String getDestUrlSource() {
        return sources.optString(JsonKeys.DEST_URL);
    }

    private void setDestUrlSource(final String source) {
        try {
            sources.put(JsonKeys.DEST_URL, source);
        } catch (final JSONException ignored) { }
    }

    /**
     * Behaves like the other source getters and yields "" when unset, but is typed Object, so
     * invoke passes it on unchanged.
     */
    private Object getFinalUrlSource() {
        return sources.optString(JsonKeys.FINAL_URL);
    }

    private void setFinalUrlSource(final String source) {
        try {
            sources.put(JsonKeys.FINAL_URL, source);
        } catch (final JSONException ignored) { }
    }

    private String getSourceUrlsSource() {
        return sources.optString(JsonKeys.SOURCE_URLS);
    }

    private void setSourceUrlsSource(final String source) {
        try {
            sources.put(JsonKeys.SOURCE_URLS, source);
        } catch (final JSONException ignored) { }
    }

    private JSONObject getSources() {
        return sources;
    }

    /**
     * True as soon as any one of the four values is present. Example: with every string null and
     * sourceUrls = [x], the last test makes it true. The result comes back boxed as a Boolean.
     */
    private Object hasData() {
        return !TextUtils.isEmpty(advertiserId) || !TextUtils.isEmpty(destUrl) || !TextUtils.isEmpty(finalUrl) || sourceUrls.size() > 0;
    }

    /**
     * putOpt skips null values, so an unset destUrl or finalUrl is simply absent from the output.
     * An empty string is not null and is still written.
     */
    private JSONObject toJson() {
        final JSONObject json = new JSONObject();
        try {
            if (advertiserId != null && advertiserIdType != null) {
                json.putOpt(JsonKeys.ADVERTISER_ID, advertiserId);
                json.putOpt(JsonKeys.ADVERTISER_ID_TYPE, advertiserIdType.getName());
            }
            json.putOpt(JsonKeys.DEST_URL, destUrl);
            json.putOpt(JsonKeys.FINAL_URL, finalUrl);
            if (sourceUrls.size() > 0) {
                // The list is copied into a JSONArray in insertion order. When the list is empty
                // the key is left out rather than written as [].
                json.putOpt(JsonKeys.SOURCE_URLS, new JSONArray(sourceUrls));
            }
            if (sources.length() > 0) {
                // sources is stored as its string form, so the output holds a JSON-encoded string
                // under SOURCES, not a nested object.
                json.putOpt(JsonKeys.SOURCES, sources.toString());
            }
        } catch (final JSONException ignored) { }
        return json;
    }

    /**
     * Both collections start empty here and are never reassigned, so the add and put calls never
     * meet a null container.
     */
    public SessionPayload() {
        sources = new JSONObject();
        sourceUrls = new ArrayList<>();
    }

    // Dispatches a call by its encrypted method name.
    @Override
    public final Object invoke(final String methodName, final List<Object> arguments, InvocationContext invocationContext) {
        // The hash only narrows the choice. Each case still compares the full decoded name, so a
        // different name with the same hash returns null instead of running the branch. Setter
        // branches also return null.
        switch (methodName.hashCode()) {
            case -2_118_395_364:
                if (methodName.equals(decryptString("\u0aef\ube24\u39f3\ub091\u0bbc\ubcb8\u1918\u71f2\ube53\u6508\u7375\u399a\ubebc\u88c2\u899a", (char) (KeyEvent.keyCodeFromString("") + 24532), "\0\0\0\0", (ViewConfiguration.getTapTimeout() >> 16) + 5706148, "\u6f15\u4487\u2bfb\ua18f").intern())) {
                    return getAdvertiserId();
                }

                return null;
            case -1_836_320_845:
                if (methodName.equals(decryptLegacy("\u932c\ub3c1\ud7a1\ud4e7\ubc17\u818b\u7685\u4c10\u0171\u4202\u343b\u8958\uc6c3\u04ca\uf1a3\ucaff", -1 - TextUtils.indexOf("", '0')).intern())) {
                    addSourceUrl(invokeArg(arguments, 0, String.class));
                }

                return null;
            case -1_700_761_801: {
                float maxVolume = AudioTrack.getMaxVolume();
                if (methodName.equals(decryptString("\ud64d\u8b7f\u71bd\ubaff\u51c3\u3295\ub3ac\u227a\u7623\u718a", (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1), "\0\0\0\0", ViewConfiguration.getScrollBarFadeDuration() >> 16, "\u33dc\u6c61\u22ce\u3579").intern())) {
                    return getDestUrl();
                }

                return null;
            }
            case -1_409_157_227:
                if (methodName.equals(decryptLegacy("\uaf09\ub43a\u8d79\ub39e\u8034\u8671\u2c4d\u2b69\u3d54\u45f9\u6ee3\uee21\ufae6\u0331\uab7b\uad86\ub818", TextUtils.getTrimmedLength("")).intern())) {
                    return getSourceUrls();
                }

                return null;
            case -1_296_571_754:
                if (methodName.equals(decryptLegacy("\u691a\u67ae\ubee2\u2652\u4633\u55e5\u1fd6\ubeb0\ufb41\u9676\u5d6b\u7be2\u3cc5\ud082\u98fe\u3875\u7e17\u1d3d\ud788\uf6dd\ub385", ViewConfiguration.getTapTimeout() >> 16).intern())) {
                    setFinalUrlSource(invokeArg(arguments, 0, String.class));
                }

                return null;
            case -1_247_838_300:
                if (methodName.equals(decryptString("\u7d10\u295f\uc984\uc67f\u0ccc\udb14\u5824\u62a4\u5bab\u09ff\u6a93\ubb61\u2410\ua09b\ub341\ubdc8\u7d5f\ud5db\uecf6\u3a2c\u0739\ub84b\ud192", (char) (ViewConfiguration.getWindowTouchSlop() >> 8), "\0\0\0\0", -976515209 - View.MeasureSpec.getMode(0), "\u03cb\u3197\u5b0b\u3d86").intern())) {
                    return getSources();
                }

                return null;
            case -1_207_642_840: {
                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                if (methodName.equals(decryptString("\uc92c\u5837\u318c\u712b\uf14e\uc4a1\u1534\u6dc9\uc2e1\uc5ce\u4608\u45f4\ub3fa\u1b79\u9bdd", (char) (31560 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)), "\0\0\0\0", Gravity.getAbsoluteGravity(0, 0) - 264333834, "\u429b\u51ea\u9b1a\u9aff").intern())) {
                    setAdvertiserId(invokeArg(arguments, 0, String.class));
                }

                return null;
            }
            case -1_091_371_232:
                if (methodName.equals(decryptString("\u2546\u4891\u2377\uf3cc\u5e87\u7766\u4b9d\uf840\u3efc\u8912\ub149\u27d1\u280c", (char) (1856 - KeyEvent.getDeadChar(0, 0)), "\0\0\0\0", TextUtils.lastIndexOf("", '0', 0) - 1143484598, "\ud0bc\u54d5\u66bf\u9b23").intern())) {
                    addSourceUrls(invokeArg(arguments, 0, List.class));
                }

                return null;
            case -869_156_349:
                if (methodName.equals(decryptString("\ua985\ucd0a\u5283\uca66\u19ca\u6975", (char) (23307 - TextUtils.indexOf("", "", 0, 0)), "\0\0\0\0", MotionEvent.axisFromString("") + 1, "\u1ea7\u1176\u77bb\u8827").intern())) {
                    return toJson();
                }

                return null;
            case -772_930_430: {
                float maxVolume = AudioTrack.getMaxVolume();
                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                if (methodName.equals(decryptString("\u9708\uf731\ua707\u0feb\u546c\u9204\u58cd\u287a\u3d5b\uf94f\ua0e4\u4e30\ueabd\uaabe\u91bd\u70a1\ub114\u4029\u2445", (char) (14315 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)), "\0\0\0\0", 1512279859 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), "\u6e4f\u1616\u1a91\u3dce").intern())) {
                    // The Integer argument is turned into a PayloadWrapper by fromValue before it
                    // is stored.
                    setAdvertiserIdType(PayloadWrapper.fromValue(invokeArg(arguments, 0, Integer.class).intValue()));
                }

                return null;
            }
            case -407_028_174:
                if (methodName.equals(decryptLegacy("\u58fb\u3995\ub181\ud04e\u77c6\u0bde\u10b5\u48ae\ucaac\uc850\u521d\u8dc7\u0d03\u8ea7\u97a2\uce55\u4fec\u4301\ud8fa\u00c7", ViewConfiguration.getEdgeSlop() >> 16).intern())) {
                    return getDestUrlSource();
                }

                return null;
            case -356_418_934: {
                char key = (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 34464);
                float length = PointF.length(0.0F, 0.0F);
                if (methodName.equals(decryptString("\udc8e\uae75\u591d\uab99\ud5a1\u7b7d\uac49\u1fe2\u84dd\u839e\u0ca5\ufa8e\u32e7\ueec4\u7c51\u3678\u1abc", key, "\0\0\0\0", (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 743557178, "\u8ab5\ub057\uc766\u33a0").intern())) {
                    return getFinalUrlSource();
                }

                return null;
            }
            case -140_869_031:
                if (methodName.equals(decryptString("\u4e04\u8931\uce86\ub36a\uacc9\u7882\ue6a4\u9648\u8dff\u3e15\u4714\u6301\u85ce\u4d01\u2dd8\u3ce7\u4eff\u828e", (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 28414), "\0\0\0\0", KeyEvent.normalizeMetaState(0), "\ud39b\u9af9\ud401\u3dca").intern())) {
                    return getSourceUrlsSource();
                }

                return null;
            case 205_499_235:
                if (methodName.equals(decryptString("\u55f7\ue296\u5390\uec2a\ubf84\ua47d\uef48\u80cf\ua5b0\ue784\ua69c\ud199\u5e40\udeef\ua757\uc278\uadfa\ua54a\u862b\ucea4\u4a2b", (char) View.getDefaultSize(0, 0), "\0\0\0\0", View.MeasureSpec.getMode(0) + 934747966, "\u0350\u3148\u19f3\ua792").intern())) {
                    setAdvertiserIdSource(invokeArg(arguments, 0, String.class));
                }

                return null;
            case 236_043_435:
                if (methodName.equals(decryptString("\u98ad\u231d\ub8b3\u7fe8\u3eae\u7614\ue683\u1e60\u2ace\u7fc7", (char) View.MeasureSpec.getMode(0), "\0\0\0\0", TextUtils.getTrimmedLength(""), "\u06aa\u1126\u6ed0\ubd74").intern())) {
                    setDestUrl(invokeArg(arguments, 0, String.class));
                }

                return null;
            case 770_797_430:
                if (methodName.equals(decryptLegacy("\ub930\u4225\ubb3f\u1560\u960d\u706e\u1a0b\u8d85\u2b66\ub3e5\u58b2\u48ce\uecce\uf512\u9d3c\u0b71\uae20\u388a\ud243\uc5d8\u63b3\u7bdb\u10fa", Color.green(0)).intern())) {
                    // Reads the name from the stored type, or returns null when no type has been
                    // set.
                    if (getAdvertiserIdType() != null) {
                        return getAdvertiserIdType().getName();
                    }
                    return null;
                }

                return null;
            case 779_164_621: {
                float complexValue = TypedValue.complexToFloat(0);
                if (methodName.equals(decryptString("\u26b5\uc1dd\u289e\u6a4f\ua03b\u7c04\u8876\udf8a\u0bed\ua963\ua96e\ub330\u809a\u63e9\u6753\ub395\uf3c4\ua20d", (char) (39922 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1)), "\0\0\0\0", Drawable.resolveOpacity(0, 0), "\u4812\ua4b1\ub99b\u8fde").intern())) {
                    setSourceUrlsSource(invokeArg(arguments, 0, String.class));
                }

                return null;
            }
            case 1_308_044_955: {
                float length = PointF.length(0.0F, 0.0F);
                if (methodName.equals(decryptLegacy("\u096d\ucf51\ud0c6\u9816\u2644\ufd1a\u71f2\u00f4\u9b36\u3e89\u334f\uc5a6\u5cb2\u787d\uf6da", length > 0.0F ? 1 : length == 0.0F ? 0 : -1).intern())) {
                    setFinalUrl(invokeArg(arguments, 0, String.class));
                }

                return null;
            }
            case 1_396_624_783: {
                float length = PointF.length(0.0F, 0.0F);
                if (methodName.equals(decryptLegacy("\u7022\u6fc0\u98b4\u1ace\u5f1f\u5d8b\u3980\u822c\ue279\u9e18\u7b3d\u477e\u25fd\ud8ec\ubea8", length > 0.0F ? 1 : length == 0.0F ? 0 : -1).intern())) {
                    return getFinalUrl();
                }

                return null;
            }
            case 1_924_460_979:
                if (methodName.equals(decryptString("\u7ac6\u4af9\u6536\u6133\u4412\ubea5\u6649\u2d8f\u6286\ub5cd\u8960\uc6d8\u5bc4\u9c46\u77c2\u3388\ucfb7", (char) (Gravity.getAbsoluteGravity(0, 0) + 8106), "\0\0\0\0", Color.alpha(0) - 1442954719, "\u03b9\u4690\ua440\u1285").intern())) {
                    // hasData's Boolean is returned as is. Unlike toJson, it ignores whether
                    // advertiserIdType is set.
                    return hasData();
                }

                return null;
            case 1_964_255_575:
                if (methodName.equals(decryptString("\u2a43\u1657\u08c8\u9b17\ucf4b\u3f89\u513c\u4d35\u2b9d\uea66\ue4ad\u6ed2\u0d06\u43e5\uc5c7\ud3f3\u592b\ua086\u969d\uf796\ud11c", (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask()), "\0\0\0\0", 1038918539 - TextUtils.getTrimmedLength(""), "\u81e9\u4fdf\uca3a\u5562").intern())) {
                    return getAdvertiserIdSource();
                }

                return null;
            case 2_056_496_294:
                if (methodName.equals(decryptLegacy("\u1090\u83e0\u475d\u8bab\u3fb9\ub1ab\ue669\u134b\u82c7\u7225\ua4c1\ud622\u4568\u34d2\u617e\u95b0\u0787\uf974\u2e26\u5b22", ViewConfiguration.getDoubleTapTimeout() >> 16).intern())) {
                    setDestUrlSource(invokeArg(arguments, 0, String.class));
                }

                return null;
            // Names whose hash matches no case end here, so unknown calls return null without side
            // effects.
            default:
                return null;
        }
    }

    /**
     * Decodes a string by stepping two 4-char state arrays, one built from keyText and one from
     * seedText. key0 is XOR-mixed into the first keyText char and key1 is added to the third
     * seedText char. Each output char is a newly stepped state value XORed with the input char and
     * the static key fields.
     */
    private static String decryptString(String encrypted, char key0, String seedText, int key1, String keyText) {
        char[] lKey = keyText == null ? null : keyText.toCharArray();
        char[] seed = seedText == null ? null : seedText.toCharArray();
        char[] data = encrypted == null ? null : encrypted.toCharArray();
        String result;
        // index and current are static fields of CipherState, so every call shares them. Holding
        // the lock keeps two threads from advancing one shared index and mixing their outputs.
        synchronized (CipherState.lock) {
            // Per-call working copies of the key and seed arrays, so the updates below stay local
            // to this call.
            char[] groupKeyA = lKey.clone();
            char[] groupKeyB = seed.clone();
            groupKeyA[0] = (char) (key0 ^ groupKeyA[0]);
            groupKeyB[2] += (char) key1;
            int dataLen = data.length;
            char[] out = new char[dataLen];
            CipherState.index = 0;
            while (CipherState.index < dataLen) {
                // The positions rotate through the four slots. Example: at index 0, indexB = 2 and
                // indexA = 3; at index 1, indexB = 3 and indexA = 0. Over four steps each slot is
                // written once.
                int indexB = (CipherState.index + 2) % 4;
                int indexA = (CipherState.index + 3) % 4;
                // The new state is computed from the slot for the current index, but it is stored
                // in slot indexA. The carry from indexA's old value goes into groupKeyB before
                // that slot is overwritten, so the order of the next two lines matters.
                CipherState.current = (char) ((groupKeyA[CipherState.index % 4] * 32718 + groupKeyB[indexB]) % 65535);
                groupKeyB[indexA] = (char) ((groupKeyA[indexA] * 32718 + groupKeyB[indexB]) / 65535);
                groupKeyA[indexA] = CipherState.current;
                // The output char depends on the state just written to indexA, so swapping this
                // line with the previous one would change every decoded char.
                out[CipherState.index] = (char) (groupKeyA[indexA] ^ data[CipherState.index] ^ keyLong ^ stateC ^ keyChar);
                CipherState.index++;
            }
            result = new String(out);
        }
        return result;
    }

    /**
     * Decodes a string in which prepare returns the payload after four leading key chars. Each
     * later char is XORed with one of those four chars, picked by index mod 4, and with its
     * payload offset times keySeed.
     */
    private static String decryptLegacy(String encrypted, int keyIdx) {
        char[] data = encrypted == null ? null : encrypted.toCharArray();
        String result;
        // StringDecoder.index and offset are shared static fields, so the lock serializes callers
        // just as in decryptString.
        synchronized (StringDecoder.lock) {
            char[] out = StringDecoder.prepare(keySeed, data, keyIdx);
            // The first four chars hold the key and are not part of the result.
            StringDecoder.index = 4;
            while (StringDecoder.index < out.length) {
                StringDecoder.offset = StringDecoder.index - 4;
                // Example: at index 5 the char is mixed with out[1] and offset 1 × keySeed. The
                // long product is narrowed to its low 16 bits by the char cast.
                out[StringDecoder.index] = (char) (out[StringDecoder.index] ^ out[StringDecoder.index % 4] ^ StringDecoder.offset * keySeed);
                StringDecoder.index++;
            }

            // Drops the four key chars, so a payload of n chars yields a result of n − 4 chars.
            result = new String(out, 4, out.length - 4);
        }
        return result;
    }
}
