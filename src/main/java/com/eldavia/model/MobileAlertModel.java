package com.eldavia.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "mobileAlerts" reply: the alerts for this app version and platform, in server order.
 */
public class MobileAlertModel {

    @SerializedName("alerts")
    private List<Alert> alerts = new ArrayList<>();

    public List<Alert> getAlerts() {
        return alerts;
    }
}
