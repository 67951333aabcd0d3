/*
 * Hosts the home, shop and settings tabs in one frame and switches between them by hiding and
 * showing fragments, not replacing them, so each tab keeps its views and loaded data.
 * activeFragment records the visible tab: the bottom-bar listener hides it, shows the chosen tab
 * and then updates it. The saved dark-mode preference sets the night mode at start and on every
 * tab switch, and in light mode each tab also adjusts the status-bar flags and color. A back press
 * first closes the settings tab's web-view state before it leaves the activity.
 */
package com.eldavia.Activities

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.dageek.eldavia_android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.eldavia.Fragments.HomeFragment
import com.eldavia.Fragments.SettingsFragment
import com.eldavia.Util.PermissionHelper
import com.eldavia.Util.SharedPreferencesManager
import com.eldavia.eldavia_android.databinding.ActivityMainScreenBinding

class MainScreenActivity : AppCompatActivity() {

    lateinit var binding: ActivityMainScreenBinding

    /**
     * Created with the activity; when the activity is recreated, onCreate swaps them for the
     * restored instances it finds by tag.
     */
    private var homeFragment = HomeFragment()
    private var shopFragment = ShopFragment()
    private var settingsFragment = SettingsFragment()

    /**
     * Tab currently on screen, which the next tab switch hides. It starts as home because home is
     * the only fragment added without hide().
     */
    private var activeFragment:Fragment = homeFragment

    /**
     * While settings is active, a hidden bottom bar marks the settings web view as open. Back then
     * hides the web view, shows the settings widgets and the bar again, and consumes the event.
     * Each lookup uses ?., but requireView() throws if the settings fragment has no view.
     */
    override fun onBackPressed() {
        if(activeFragment == settingsFragment && binding.bottomNavigator.visibility == View.GONE){

            settingsFragment.requireView().findViewById<WebView>(R.id.webView)?.visibility = View.GONE
            settingsFragment.requireView().findViewById<LinearLayout>(R.id.settings_main)?.visibility = View.VISIBLE
            settingsFragment.requireView().findViewById<LinearLayout>(R.id.appLayout)?.visibility = View.VISIBLE
            settingsFragment.requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)?.visibility = View.VISIBLE
            settingsFragment.requireView().findViewById<Switch>(R.id.switchButton)?.visibility = View.VISIBLE
            settingsFragment.requireView().findViewById<FrameLayout>(R.id.pro_button)?.visibility = View.VISIBLE

            binding.bottomNavigator.visibility = View.VISIBLE
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this,R.layout.activity_main_screen)

        val preferencesManager = SharedPreferencesManager(applicationContext)
        if(preferencesManager.getDARKMODE()){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
        else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            // The light-status-bar flag exists only from API 23 (M). OR-ing it into the current
            // flags asks for dark status-bar icons and leaves the other flags as they were.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var flags: Int = window.decorView.systemUiVisibility // get current flag
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // add LIGHT_STATUS_BAR to flag
                window.decorView.systemUiVisibility = flags
            }
        }

        // On a fresh start all three tabs go into the same frame once, with settings and shop
        // hidden, so later switches only change visibility. The tags are the keys the restore
        // branch uses to find them.
        if (savedInstanceState == null) {
        supportFragmentManager.beginTransaction().add(R.id.frameLayout,settingsFragment,"profile").hide(settingsFragment).commit()
        supportFragmentManager.beginTransaction().add(R.id.frameLayout,shopFragment,"shop").hide(shopFragment).commit()
        supportFragmentManager.beginTransaction().add(R.id.frameLayout,homeFragment,"home").commit()
        } else {
            // Recreated (as when the night mode set above differs): the fragment manager has
            // restored the three tabs, so they are taken back instead of added again.
            homeFragment = supportFragmentManager.findFragmentByTag("home") as HomeFragment
            shopFragment = supportFragmentManager.findFragmentByTag("shop") as ShopFragment
            settingsFragment = supportFragmentManager.findFragmentByTag("profile") as SettingsFragment
            // Only one tab is unhidden at a time, so the first fragment that is not hidden is the
            // tab that was showing. first() throws if every fragment is hidden.
            activeFragment = supportFragmentManager.fragments.first { !it.isHidden }
        }


        binding.bottomNavigator.setOnNavigationItemSelectedListener(object :BottomNavigationView.OnNavigationItemSelectedListener{
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.home -> {

                        // Hides whichever tab was active and shows home in one transaction.
                        // activeFragment must be updated after this so that the next switch hides
                        // home.
                        supportFragmentManager.beginTransaction().hide(activeFragment).show(homeFragment).commit()
                        activeFragment = homeFragment
                        // Applied again on each switch because the profile tab flips the
                        // status-bar flag and color. This restores the light-bar flag and a white
                        // status bar.
                        if(!preferencesManager.getDARKMODE()){
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                var flags: Int = window.decorView.systemUiVisibility // get current flag
                                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // add LIGHT_STATUS_BAR to flag
                                window.decorView.apply {
                                    systemUiVisibility = flags
                                    window.statusBarColor = Color.WHITE
                                }
                            }
                        }
                        return true
                    }

                    R.id.shop ->{
                        supportFragmentManager.beginTransaction().hide(activeFragment).show(shopFragment).commit()
                        activeFragment = shopFragment
                        // Same light-mode status-bar reset as the home tab.
                        if(!preferencesManager.getDARKMODE()){
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                var flags: Int = window.decorView.systemUiVisibility // get current flag
                                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // add LIGHT_STATUS_BAR to flag
                                window.decorView.apply {
                                    systemUiVisibility = flags
                                    window.statusBarColor = Color.WHITE
                                }
                            }
                        }
                        return true
                    }
                    R.id.profile -> {
                        supportFragmentManager.beginTransaction().hide(activeFragment).show(settingsFragment).commit()
                        activeFragment = settingsFragment
                        if(!preferencesManager.getDARKMODE()){
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                var flags: Int = window.decorView.systemUiVisibility // get current flag
                                // xor flips the bit instead of setting it. Coming from home or
                                // shop, where the bit is set, it is cleared, so the icons stop
                                // being drawn dark against the color set below. If the bit was
                                // already clear, xor would set it.
                                flags = flags xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // toggle LIGHT_STATUS_BAR in flag
                                window.decorView.apply {
                                    systemUiVisibility = flags
                                    window.statusBarColor = Color.parseColor("#1a202e")
                                }
                            }
                        }
                        return true
                    }
                }
                // Unknown item ids return false, so the bottom bar does not mark them as selected.
                return false
            }
        })

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionHelper asks through this activity, so the home tab's requests answer here.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults)
    }
}
