// Stand-in for the TopOn SDK engine's per-placement local extras (com.brilano.sdk); loads merge them into each adapter.
package com.brilano.sdk.core.common;

import java.util.HashMap;
import java.util.Map;

public class LocalExtraManager {
    private static final LocalExtraManager INSTANCE = new LocalExtraManager();
    private final Map<String, Map<String, Object>> mLocalExtras = new HashMap<>();

    public static LocalExtraManager getInstance() {
        return INSTANCE;
    }

    public void setLocalExtra(String placementId, Map<String, Object> localExtra) {
        mLocalExtras.put(placementId, localExtra != null ? new HashMap<>(localExtra) : new HashMap<String, Object>());
    }

    /** A copy of the placement's local extra (empty when none was set). */
    public Map<String, Object> getLocalExtra(String placementId) {
        Map<String, Object> localExtra = mLocalExtras.get(placementId);
        return localExtra != null ? new HashMap<>(localExtra) : new HashMap<String, Object>();
    }
}
