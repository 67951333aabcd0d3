package com.eldavia.model;

import com.google.gson.annotations.SerializedName;

/**
 * One banner of the "mobileAlerts" reply. A dismissable alert hides when tapped; a one-time alert
 * has its key remembered once tapped, so it is not shown again.
 */
public class Alert {

    @SerializedName("key")
    private String key;

    @SerializedName("title")
    private String title;

    @SerializedName("body")
    private String body;

    @SerializedName("cta")
    private String cta;

    @SerializedName("link")
    private String link;

    @SerializedName("dismissable")
    private boolean dismissable;

    @SerializedName("onetime")
    private boolean onetime;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCta() {
        return cta;
    }

    public String getLink() {
        return link;
    }

    public boolean isDismissable() {
        return dismissable;
    }

    public boolean isOnetime() {
        return onetime;
    }
}
