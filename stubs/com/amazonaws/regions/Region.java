/* Stand-in for the AWS SDK's Region (see README, "Stand-ins"). */
package com.amazonaws.regions;

public class Region {
    private final String name;

    private Region(String name) {
        this.name = name;
    }

    public static Region getRegion(Regions region) {
        return new Region(region.getName());
    }

    public String getName() {
        return name;
    }
}
