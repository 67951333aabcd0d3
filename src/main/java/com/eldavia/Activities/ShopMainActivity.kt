/*
 * Shows the shop tab on its own by putting a ShopFragment into the activity's frame.
 */
package com.eldavia.Activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dageek.eldavia_android.R

class ShopMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_main)


        // Added only on first creation, because after recreation the fragment manager restores the
        // fragment itself, and replacing here would create a second one.
        if (savedInstanceState == null) {
            val fragment: Fragment = ShopFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.shopMainFrame, fragment, ShopFragment::class.java.simpleName).commit()
        }
    }
}
