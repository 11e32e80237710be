/*
 * Holds one paid-ad revenue event (amount, precision label, currency and network name) in mutable
 * fields with plain getters and setters, and can export them as a key-value map or as a one-line
 * log string.
 */
package com.drateno.mas.ad;

import java.util.HashMap;
import java.util.Map;

public class Yodo1MasAdValue {

    private String revenuePrecision;
    /**
     * Stays 0.0 until setRevenue is called, because a primitive double cannot be left unset.
     */
    private double revenue;
    private String currency;
    private String networkName;

    public String getCurrency() {
        return this.currency;
    }

    public String getNetworkName() {
        return this.networkName;
    }

    /**
     * Builds a new HashMap on every call, so changing the map does not change this object. The
     * revenue is boxed to a Double, and any string field that was never set goes in as a null
     * value under its key.
     */
    public Map<String, Object> getPropertiesMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("revenue", this.revenue);
        map.put("revenuePrecision", this.revenuePrecision);
        map.put("currency", this.currency);
        map.put("networkName", this.networkName);
        return map;
    }

    public double getRevenue() {
        return this.revenue;
    }

    public String getRevenuePrecision() {
        return this.revenuePrecision;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public void setRevenuePrecision(String revenuePrecision) {
        this.revenuePrecision = revenuePrecision;
    }

    @Override
    public String toString() {
        // Prints null for unset string fields and starts with a space, so it can be appended
        // directly after other log text.
        return " revenue: " + revenue
                + " revenuePrecision: " + revenuePrecision
                + " currency: " + currency
                + " networkName: " + networkName;
    }
}
