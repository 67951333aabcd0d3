/*
 * Shows the product description screen by inflating its data-bound layout; the activity adds no
 * data or listeners of its own.
 */
package com.eldavia.Activities

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.dageek.eldavia_android.R
import com.eldavia.eldavia_android.databinding.ActivityProductDescriptionBinding

class ProductDescriptionActivity:AppCompatActivity() {

    lateinit var binding:ActivityProductDescriptionBinding

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Binding and content view are set together, and no views are filled in afterwards.
        binding = DataBindingUtil.setContentView(this,R.layout.activity_product_description)


    }
}
