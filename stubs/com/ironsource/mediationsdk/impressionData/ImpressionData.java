// Stand-in for the IronSource ads SDK, which cannot be had here: a rewarded video plays at once, no interstitial is ever ready.
// No impression ever happens, so nothing makes one of these.
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {

    private String adNetwork;
    private String adUnit;
    private String instanceName;
    private String placement;
    private String country;
    private double revenue;
    private double lifetimeRevenue;

    private ImpressionData() {
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getPlacement() {
        return placement;
    }

    public String getCountry() {
        return country;
    }

    public double getRevenue() {
        return revenue;
    }

    public double getLifetimeRevenue() {
        return lifetimeRevenue;
    }
}
