// Stand-in for the optional Sabre analytics SDK (com.drateno.sabre.Yodo1SabreSDK), which MAS reaches by reflection
// (Yodo1SabreReflector): it records every ad revenue handed to trackAdRevenue.
package com.drateno.sabre;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Yodo1SabreSDK {
    private static final Yodo1SabreSDK INSTANCE = new Yodo1SabreSDK();
    private final List<JSONObject> revenues = new ArrayList<>();

    public static Yodo1SabreSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void trackAdRevenue(JSONObject adRevenueJson) {
        revenues.add(adRevenueJson);
    }

    /** The revenues tracked so far, in order. */
    public synchronized List<JSONObject> trackedRevenues() {
        return new ArrayList<>(revenues);
    }
}
