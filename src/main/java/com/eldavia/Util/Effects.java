package com.eldavia.Util;

/**
 * One tile of the home dashboard: a module's id (the key of its row in module_usage_count), its
 * icon, its name and how often it was opened. The natural order is by that use count, so the home
 * screen sorts with Collections.reverseOrder() to put the most used first.
 */
public class Effects implements Comparable<Effects> {

    private final int id;
    private final int iconImage;
    private final int backgroundImage;
    private final int image;
    private final String name;
    private final int usageCount;

    public Effects(int id, int iconImage, int backgroundImage, int image, String name, int usageCount) {
        this.id = id;
        this.iconImage = iconImage;
        this.backgroundImage = backgroundImage;
        this.image = image;
        this.name = name;
        this.usageCount = usageCount;
    }

    public int getId() {
        return id;
    }

    public int getIconImage() {
        return iconImage;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(Effects other) {
        return Integer.compare(usageCount, other.usageCount);
    }
}
