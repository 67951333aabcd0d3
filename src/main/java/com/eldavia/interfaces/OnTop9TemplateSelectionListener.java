/*
 * Callback interface that reports a chosen Top 9 template image, its view and its position.
 */
package com.eldavia.interfaces;

import android.view.View;

import com.eldavia.model.Top9TemplateImage;

public interface OnTop9TemplateSelectionListener {

    void onClick(Top9TemplateImage top9TemplateImage, View view, int position);

}
