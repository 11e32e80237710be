/*
 * Mutable holder for one ad's revenue, with defaults of -1 revenue and USD.
 */
package com.drateno.mas.analytics.model;

public class Yodo1MasAdRevenueInfo {
    public double revenue = -1f;
    public String currency = "USD";
    public String adSource;
    public String adNetworkUnitId;
    public String adSourceUnitId;
}
