package com.anythink.core.api;

/** Stand-in for the TopOn ad network's error: the one it gives is a load with fill turned off. */
public class AdError {

    private final String placementId;

    public AdError(String placementId) {
        this.placementId = placementId;
    }

    public String getDesc() {
        return "no fill: ad fill is turned off";
    }

    public String getFullErrorInfo() {
        return "placement " + placementId + ": " + getDesc();
    }
}
