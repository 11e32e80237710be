/*
 * One named mediation entry of an advert config; name is empty when absent, and adIds reads the
 * unit ids from the same object.
 */
package com.drateno.mas.helper.model;

import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import org.json.JSONObject;

import java.util.List;

public class Yodo1MasNetworkMediation {
    public final String name;
    public final List<Yodo1MasAdapterBase.AdId> unit_ids;

    public Yodo1MasNetworkMediation(JSONObject json) {
        name = json.optString("name");
        unit_ids = Yodo1MasNetworkAdvert.adIds(json);
    }
}
