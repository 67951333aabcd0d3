/*
 * Keeps one process-wide mutable counter in a companion object, starting at zero.
 */
package com.eldavia.Util

class UseCounter {
    companion object{
        var counterNoCropPost = 0
    }
}
