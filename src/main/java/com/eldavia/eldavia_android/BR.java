/*
 * Holds the single binding id, _all, which the binder mapper names.
 */
package com.eldavia.eldavia_android;

public class BR {
  public static final int _all = 0;

}
