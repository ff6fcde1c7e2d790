/*
 * Before launch, the shadows set an active Wi-Fi network, a connection info with an SSID in the
 * completed state, granted location permissions, and a last known network location. The splash
 * screen's started intent is then followed into MainActivity, which is the only thing this run
 * asserts. Everything after that is printed: the visible texts of the home screen, the drawer menu
 * titles and the number of views in the banner slot.
 */
package com.velsaro.wifianalyzerapp

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.velsaro.wifianalyzerapp.ui.activities.MainActivity
import com.velsaro.wifianalyzerapp.ui.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo

/**
 * Starts the app from its launcher under Robolectric, on a Wi-Fi network named "HomeNet" with
 * location allowed, and prints what the home screen shows. Kept out of the default test run:
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val context = TestSupport.context
        TestSupport.setNetwork(ConnectivityManager.TYPE_WIFI)
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // A WifiInfo built through its shadow, with an SSID and the completed supplicant state,
        // stands for a joined network.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setSSID("HomeNet")
            shadowOf(it).setSupplicantState(SupplicantState.COMPLETED)
        })
        // The location permissions are granted before launch, so no permission request is made.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setLocationEnabled(true)
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // Fixed coordinates give the home screen a known last location from the network provider.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 51.5; longitude = -0.1 })

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        // The splash screen must hand off to MainActivity, and its intent starts the home screen.
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val home = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Runs posted work, so texts set after setup appear in the printout.
        TestSupport.idle()

        println("== " + home.getString(R.string.app_name) + ": home screen ==")
        printTexts(home.window.decorView)
        val menu = home.findViewById<NavigationView>(R.id.nav_view).menu
        println("Drawer: " + (0 until menu.size()).joinToString(", ") { menu.getItem(it).title })
        println("Banner slot: " + home.findViewById<ViewGroup>(R.id.adlayout).childCount + " ad view(s)")
    }

    private fun printTexts(view: View) {
        // The drawer is skipped here because its titles are printed from the menu. Views that are
        // not visible are skipped along with all their children.
        if (view is NavigationView || view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
