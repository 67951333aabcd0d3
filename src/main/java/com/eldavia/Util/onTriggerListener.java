package com.eldavia.Util;

/**
 * Told the number of the list entry that was tapped.
 */
public interface onTriggerListener {
    void onTrigger(int number);
}
