/*
 * Callback an adapter uses to report the chosen crop number, counted from 1.
 */
package com.eldavia.Adapter;

public interface CropNo {

    public void setCropNo(int no);
}
