/*
 * Bundles the outcome of initializing the mediation networks: the ids that succeeded, the failed
 * ids mapped to their reasons, and one overall error message.
 */
package com.velvatra.core.api;

import java.util.List;
import java.util.Map;

/**
 * 初始化结果: 初始化成功的渠道id, 失败的渠道id与原因, 错误信息(成功时为空)
 */
public class MCInitResult {
    public final List<Integer> successMediationIdList;
    public final Map<Integer, String> failedMediationIdMap;
    public final String errorMsg;

    /**
     * The list and map are stored by reference, not copied. If a caller keeps changing them, the
     * getters and toString show those changes. Null arguments are kept as null.
     */
    public MCInitResult(List<Integer> successMediationIdList, Map<Integer, String> failedMediationIdMap, String errorMsg) {
        this.successMediationIdList = successMediationIdList;
        this.failedMediationIdMap = failedMediationIdMap;
        this.errorMsg = errorMsg;
    }

    public List<Integer> getSuccessMediationIdList() {
        return successMediationIdList;
    }

    public Map<Integer, String> getFailedMediationIdMap() {
        return failedMediationIdMap;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        // String concatenation prints "null" for a null field instead of throwing, so a result
        // with missing parts can still be logged.
        return "MCInitResult{success=" + successMediationIdList + ", failed=" + failedMediationIdMap + ", error=" + errorMsg + "}";
    }
}
