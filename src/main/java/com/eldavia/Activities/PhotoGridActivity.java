/*
 * Shows the grid layout, setting the content view before calling super.onCreate.
 */
package com.eldavia.Activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dageek.eldavia_android.R;

public class PhotoGridActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_grid);
        super.onCreate(savedInstanceState);
    }

}
