/*
 * Collects the outcome of one ad request in public fields filled by callers: type, session,
 * timing, result, error, the mediations tried and the waterfall of networks. toTrackJson flattens
 * these into a JSONObject for analytics. It adds one object per mediation map value and one per
 * waterfall item, and passes every error message through truncateToMaxBytes. The nested
 * Yodo1MasMediationInfo copies a per-mediation result out of a Yodo1MasAdRequestResultInfo. Any
 * exception while building the JSON is logged, and the partly filled object is still returned.
 */
package com.drateno.mas.analytics.model;

import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Yodo1MasAdRequestTrackData {
    private static final String TAG = "Yodo1MasAdRequestTrackData";
    /**
     * The limit counts UTF-8 bytes, not characters, and covers the top-level, mediation and
     * waterfall error messages alike.
     */
    private static final int MAX_ERROR_MESSAGE_BYTES = 255;
    public Yodo1Mas.AdType adType;
    public String adSessionId;
    public long startTime;
    public long adDuration;
    public String adCurrentSource;
    public String adCurrentMediation;
    public Yodo1MasDataAnalytics.AdResult adResult;
    public String adErrorCode;
    public String adErrorMessage;
    /**
     * Only the values are serialized. The keys never appear in the JSON, and with a HashMap the
     * array order does not follow insertion order.
     */
    public Map<String, Yodo1MasMediationInfo> mediationList = new HashMap<>();
    public List<Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo> waterfallList = new ArrayList<>();
    /**
     * Sent as is when no caller sets the connectivity.
     */
    public String networkConnectivity = "unknown";

    /**
     * 安全截断字符串UTF-8 字节长度（避免破坏多字节字符）
     */
    private static String truncateToMaxBytes(String str, int maxBytes) {
        // Null or empty input is returned unchanged, and so is any string that encodes to at most
        // maxBytes. Otherwise the cut point starts at index maxBytes and steps back over
        // continuation bytes to the first byte of a character. For example, 254 ASCII letters
        // followed by one three-byte character encode to 257 bytes: index 255 is a continuation
        // byte, end falls back to 254, and only the 254 letters are kept.
        if (str == null || str.isEmpty()) return str;
        try {
            byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
            if (bytes.length <= maxBytes) return str;

            // 从maxBytes处向前找合法UTF-8边界
            int end = maxBytes;
            // 跳过所有后续字节（10xxxxxx）
            while (end > 0 && (bytes[end] & 0xC0) == 0x80) end--;
            // 处理多字节字符的首字节（11xxxxxx）
            if (end > 0 && (bytes[end - 1] & 0xC0) == 0xC0) end--;

            // Decoding bytes 0 to end therefore gives at most maxBytes bytes and never ends with
            // half a character.
            return new String(bytes, 0, end, StandardCharsets.UTF_8);
        } catch (OutOfMemoryError e) {
            // 内存不足时按字符数粗截断
            return str.substring(0, Math.min(str.length(), maxBytes));
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "truncateToMaxBytes error: " + e.getMessage());
            // Like the out-of-memory branch, this cuts by character count, so 255 multibyte
            // characters can encode to more than 255 bytes.
            return str.substring(0, Math.min(str.length(), maxBytes));
        }
    }

    /**
     * adType and adResult must be set. If either is null, the dereference throws, the catch logs
     * it, and the returned object holds only adDuration.
     */
    public JSONObject toTrackJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adDuration", adDuration);
            jsonObject.put("adType", adType.getName());
            jsonObject.put("adResult", adResult.name);
            // JSONObject.put with a null value removes the key, so unset string fields such as
            // this one are left out rather than written as null.
            jsonObject.put("adErrorCode", adErrorCode);

            // 在这里统一截断 adErrorMessage
            String safeErrorMessage = truncateToMaxBytes(
                    adErrorMessage,
                    MAX_ERROR_MESSAGE_BYTES
            );
            jsonObject.put("adErrorMessage", safeErrorMessage);

            jsonObject.put("adCurrentSource", adCurrentSource);
            jsonObject.put("adCurrentMediation", adCurrentMediation);
            jsonObject.put("adSessionId", adSessionId);
            jsonObject.put("networkConnectivity", networkConnectivity);

            // mediations
            JSONArray mediations = new JSONArray();
            Iterator<Map.Entry<String, Yodo1MasMediationInfo>> mediationsIterator =
                    mediationList.entrySet().iterator();
            // The map key is ignored, and each value becomes one element of the mediations array.
            while (mediationsIterator.hasNext()) {
                Map.Entry<String, Yodo1MasMediationInfo> entry = mediationsIterator.next();
                Yodo1MasMediationInfo mediationInfo = entry.getValue();
                JSONObject mediationObject = new JSONObject();
                mediationObject.put("name", mediationInfo.name);
                mediationObject.put("result", mediationInfo.adResult);
                // unit_id is added only when non-empty. name and result are put as given, so put
                // drops them when they are null.
                if (!TextUtils.isEmpty(mediationInfo.unitId)) {
                    mediationObject.put("unit_id", mediationInfo.unitId);
                }
                mediationObject.put("duration", mediationInfo.duration);

                // For a mediation named exactly DRATENO, errorCode and errorMessage are never
                // emitted, even when they are set.
                if (!TextUtils.equals(mediationInfo.name, "DRATENO")) {
                    if (!TextUtils.isEmpty(mediationInfo.errorCode)) {
                        mediationObject.put("errorCode", mediationInfo.errorCode);
                    }
                    if (!TextUtils.isEmpty(mediationInfo.errorMessage)) {
                        // 对每个子源的 errorMessage 做同样的截断
                        String mediationErrorMessage = truncateToMaxBytes(
                                mediationInfo.errorMessage,
                                MAX_ERROR_MESSAGE_BYTES
                        );
                        mediationObject.put("errorMessage", mediationErrorMessage);
                    }
                }
                mediations.put(mediationObject);
            }
            jsonObject.put("mediations", mediations);

            // waterfalls：每个 waterfall.errorMessage 也统一截断
            JSONArray waterfallArray = new JSONArray();
            // The null check lets a caller replace the list with null and still get JSON with no
            // waterfalls key.
            if (waterfallList != null) {
                for (Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo item : waterfallList) {
                    JSONObject adNetworkObject = new JSONObject();
                    // Every waterfall element carries the request's adSessionId rather than a
                    // value from the item.
                    adNetworkObject.put("adSessionId", adSessionId);
                    adNetworkObject.put("adNetwork", item.adNetwork);
                    adNetworkObject.put("mediation", item.mediation);
                    adNetworkObject.put("duration", item.duration);
                    adNetworkObject.put("result", item.result);
                    adNetworkObject.put("placement_id", item.placement_id);
                    if (!TextUtils.isEmpty(item.errorCode)) {
                        adNetworkObject.put("errorCode", item.errorCode);
                    }
                    if (!TextUtils.isEmpty(item.errorMessage)) {
                        String fallbackErrorMessage = truncateToMaxBytes(
                                item.errorMessage,
                                MAX_ERROR_MESSAGE_BYTES
                        );
                        adNetworkObject.put("errorMessage", fallbackErrorMessage);
                    }
                    waterfallArray.put(adNetworkObject);
                }
            }
            // Unlike mediations, which is written even as an empty array, the waterfalls key is
            // omitted when there are no items.
            if (waterfallArray.length() > 0) {
                jsonObject.put("waterfalls", waterfallArray);
            }

        } catch (Exception e) {
            // Exceptions are only logged; the caller receives whatever keys were added before the
            // failure.
            Yodo1MasLog.d(TAG, e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Per-mediation summary whose six fields toTrackJson reads, including the error fields for
     * names other than DRATENO.
     */
    public static class Yodo1MasMediationInfo {
        public String name;
        public String adResult;
        public String unitId;
        public long duration;
        public String errorCode;
        public String errorMessage;

        public Yodo1MasMediationInfo() {
        }

        /**
         * A null source leaves every string field null and duration at 0.
         */
        public Yodo1MasMediationInfo(Yodo1MasAdRequestResultInfo yodo1MasAdRequestResultInfo) {
            if (yodo1MasAdRequestResultInfo != null) {
                this.name = yodo1MasAdRequestResultInfo.mediationName;
                this.adResult = yodo1MasAdRequestResultInfo.adResult;
                this.unitId = yodo1MasAdRequestResultInfo.mediationUnitId;
                this.duration = yodo1MasAdRequestResultInfo.adDuration;
                this.errorCode = yodo1MasAdRequestResultInfo.adErrorCode;
                this.errorMessage = yodo1MasAdRequestResultInfo.adErrorMessage;
            }
        }
    }
}
