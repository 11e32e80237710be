// Stand-in for the TopOn SDK's bidding win/loss notices (com.brilano.sdk); each notice is recorded on AdSdkManager.
package com.brilano.sdk.core.api;

import com.brilano.sdk.core.common.base.AdSdkManager;

import java.util.Map;

public class NoticeUtils {
    public static void notifyWin(String placementId, String format, Map<String, Object> slotBidInfo) {
        AdSdkManager.getInstance().record("notifyWin", placementId, format, slotBidInfo);
    }

    public static void notifyLoss(String placementId, String format, String lossReason, double winnerEcpm, Map<String, Object> slotBidInfo) {
        AdSdkManager.getInstance().record("notifyLoss", placementId, format, lossReason, winnerEcpm, slotBidInfo);
    }
}
