/*
 * String constants for a one-time product id, three subscription ids and a console license key.
 */
package com.eldavia.billing;

public final class BillingConstants {

    public static final String PRODUCT_ID_TOP9 = "com.dageek.eldavia_android.top9";

    public static final String SUBSCRIPTION_ID_MONTHLY = "monthly";
    public static final String SUBSCRIPTION_ID_YEARLY = "yearly";
    public static final String SUBSCRIPTION_ID_LIFETIME = "lifetime";

    public static final String GOOGLE_CONSOLE_LICENSE_KEY = "YOUR_GOOGLE_CONSOLE_LICENSE_KEY";
}
