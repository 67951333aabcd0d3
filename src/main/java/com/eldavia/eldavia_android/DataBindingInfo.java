/*
 * Empty class annotated with BindingBuildInfo; it holds no state.
 */
package com.eldavia.eldavia_android;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
  public DataBindingInfo() {
  }
}
