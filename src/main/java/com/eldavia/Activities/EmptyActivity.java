/*
 * Displays a screen built only from the activity_empty layout, with no state, input handling or
 * other behaviour of its own.
 */
package com.eldavia.Activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dageek.eldavia_android.R;

public class EmptyActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
    }
}
