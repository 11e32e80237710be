package com.ironsource.adqualitysdk.sdk.payload;

// JSON keys of the payload records.
final class JsonKeys {
    // SdkEventPayload (ad info)
    static final String EVENT_SECRET = "adId";
    static final String EVENT_VERSION = "advertiserId";
    static final String EVENT_KEY = "campaignId";
    static final String EVENT_STATUS = "creativeId";
    static final String EVENT_SOURCE = "groupId";
    static final String EVENT_TYPE = "requestId";
    static final String EVENT_TIME = "dspId";
    static final String EVENT_SESSION = "dspCreativeId";
    static final String EVENT_NAME = "dspCampaignId";

    // SessionPayload (advertiser info)
    static final String SESSION_ID = "advertiserId";
    static final String PAYLOAD_TOKEN = "advertiserIdType";
    static final String USER_ID = "destUrl";
    static final String SESSION_TOKEN = "finalUrl";
    static final String TAGS = "sourceUrls";
    static final String EXTRAS = "sources";
}
