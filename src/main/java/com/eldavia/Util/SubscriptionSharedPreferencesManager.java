package com.eldavia.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldavia.billing.BillingConstants;

/**
 * The validated purchase, kept in the private "com.eldavia.subscription" preferences file: order
 * id, product id, purchase token and, for a subscription, its expiry time in milliseconds.
 */
public class SubscriptionSharedPreferencesManager {

    public static final String ORDER_ID = "_ORDER_ID";
    public static final String PRODUCT_ID = "_PRODUCT_ID";
    public static final String PURCHASE_TOKEN = "_PURCHASE_TOKEN";
    public static final String EXPIRY_DATE = "_EXPIRY_DATE";

    public SharedPreferences sharedPreferences;

    public SubscriptionSharedPreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences("com.eldavia.subscription", Context.MODE_PRIVATE);
    }

    public void putOrderId(String orderId) {
        sharedPreferences.edit().putString(ORDER_ID, orderId).apply();
    }

    public void putProductId(String productId) {
        sharedPreferences.edit().putString(PRODUCT_ID, productId).apply();
    }

    public void putPurchaseToken(String token) {
        sharedPreferences.edit().putString(PURCHASE_TOKEN, token).apply();
    }

    public void putExpiryDate(String expiryTimeMillis) {
        sharedPreferences.edit().putString(EXPIRY_DATE, expiryTimeMillis).apply();
    }

    /**
     * True for a stored lifetime purchase, or for a subscription whose expiry is still ahead.
     */
    public boolean isSubscribed() {
        if (BillingConstants.SUBSCRIPTION_ID_LIFETIME.equals(sharedPreferences.getString(PRODUCT_ID, null))) {
            return true;
        }
        try {
            return Long.parseLong(sharedPreferences.getString(EXPIRY_DATE, "0")) > System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
