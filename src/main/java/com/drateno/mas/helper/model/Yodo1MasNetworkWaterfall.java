/*
 * One waterfall step naming its network, which is empty when absent, with the unit ids that adIds
 * reads from the same JSON object.
 */
package com.drateno.mas.helper.model;

import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import org.json.JSONObject;

import java.util.List;

public class Yodo1MasNetworkWaterfall {
    public final String network;
    public final List<Yodo1MasAdapterBase.AdId> unit_ids;

    public Yodo1MasNetworkWaterfall(JSONObject json) {
        network = json.optString("network");
        unit_ids = Yodo1MasNetworkAdvert.adIds(json);
    }
}
