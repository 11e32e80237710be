/*
 * String constants for the JSON field names of the payload records, grouped by the record that
 * writes them. The strings are the names that appear in the output JSON, so changing a value
 * changes what the records write, not just the Java name.
 */
package com.ironsource.adqualitysdk.sdk.payload;

// JSON keys of the payload records.
final class JsonKeys {
    // SdkEventPayload (ad info); ADVERTISER_ID also SessionPayload
    static final String AD_ID = "adId";
    static final String ADVERTISER_ID = "advertiserId";
    static final String CAMPAIGN_ID = "campaignId";
    static final String CREATIVE_ID = "creativeId";
    static final String GROUP_ID = "groupId";
    static final String REQUEST_ID = "requestId";
    static final String DSP_ID = "dspId";
    static final String DSP_CREATIVE_ID = "dspCreativeId";
    static final String DSP_CAMPAIGN_ID = "dspCampaignId";

    // SessionPayload (advertiser info)
    static final String ADVERTISER_ID_TYPE = "advertiserIdType";
    static final String DEST_URL = "destUrl";
    static final String FINAL_URL = "finalUrl";
    static final String SOURCE_URLS = "sourceUrls";
    static final String SOURCES = "sources";
}
