package com.eldavia.model;

import com.google.gson.annotations.SerializedName;

/**
 * The order that POST "order" creates; its id is handed to Razorpay Checkout as "order_id".
 */
public class RazorpayOrderModel {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
