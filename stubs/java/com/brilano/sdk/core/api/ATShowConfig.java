// Stand-in for the TopOn SDK's show options (com.brilano.sdk): the scenario the ad is shown in.
package com.brilano.sdk.core.api;

public class ATShowConfig {
    private String mScenarioId;

    public String getScenarioId() {
        return mScenarioId;
    }

    public static class Builder {
        private final ATShowConfig mConfig = new ATShowConfig();

        public Builder scenarioId(String scenarioId) {
            mConfig.mScenarioId = scenarioId;
            return this;
        }

        public ATShowConfig build() {
            return mConfig;
        }
    }
}
