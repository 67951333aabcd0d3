/* Stand-in for the AWS SDK's Regions (see README, "Stand-ins"): the region the app names. */
package com.amazonaws.regions;

public enum Regions {
    AP_SOUTHEAST_2("ap-southeast-2");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
