/*
 * Plain data record of one ad request's result at a mediation, with error code and message, plus a
 * nested waterfall entry giving network, placement, result, duration and error.
 */
package com.drateno.mas.analytics.model;

/** The result of one ad request at one mediation (see Yodo1MasAdRequestTrackUtil). */
public class Yodo1MasAdRequestResultInfo {
    public String mediationName;
    public String adSource;
    public String adResult;
    public String mediationUnitId;
    public long adDuration;
    public String adErrorCode;
    public String adErrorMessage;
    public Yodo1MasWaterfallInfo waterfall;

    public static class Yodo1MasWaterfallInfo {
        public String adNetwork;
        public String mediation;
        public String placement_id;
        public String result;
        public long duration;
        public String errorCode;
        public String errorMessage;
    }
}
