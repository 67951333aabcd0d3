/*
 * Holds an analytics event name plus attributes added through chained putCustomAttribute calls,
 * and turns the attributes into a Bundle for logging.
 */
package com.eldavia;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class CustomEvent {

    private final String mEvent;
    private Map<String, Object> mProperties = new HashMap<>();

    public CustomEvent(String event) {
        mEvent = event;
    }

    /**
     * Each value is stored in its String.valueOf form, so the number 3 becomes "3"; a repeated key
     * keeps only the last value put.
     */
    public Bundle getBundle() {
        Bundle b = new Bundle();
        for (String s : mProperties.keySet()) {
            b.putString(s, String.valueOf(mProperties.get(s)));
        }
        return b;
    }

    public String getEvent() {
        return mEvent;
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        mProperties.put(key, value);
        return this;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        mProperties.put(key, value);
        return this;
    }
}
