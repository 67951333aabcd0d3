/*
 * Wraps a mutable array of Top9 entries in the property media.
 */
package com.eldavia.Util

class InstaTop9 (
    var media: Array<Top9>
)
