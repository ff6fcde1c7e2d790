/*
 * Robolectric tests of the home screen reached from the launcher. They cover its buttons and
 * drawer, the network checks before each tool, the location path that fills in the Wi-Fi name, the
 * exit dialog and the remove-ads purchase. Each test starts from the device set up in
 * onWifiNamedHomeNet: connected Wi-Fi named HomeNet, location on, and a cached network fix at
 * 51.5, -0.1. Screens are built with setup(), and the intents they start are read back in order
 * from the shadow activity rather than launched.
 */
package com.velsaro.wifianalyzerapp

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.nabinbhandari.android.permissions.PermissionsActivity
import com.velsaro.wifianalyzerapp.ui.activities.ActiveDeviceActivity
import com.velsaro.wifianalyzerapp.ui.activities.MainActivity
import com.velsaro.wifianalyzerapp.ui.activities.PingOptionActivity
import com.velsaro.wifianalyzerapp.ui.activities.PrivacyActivity
import com.velsaro.wifianalyzerapp.ui.activities.RouterActivity
import com.velsaro.wifianalyzerapp.ui.activities.SpeedTestActivity
import com.velsaro.wifianalyzerapp.ui.activities.SplashActivity
import com.velsaro.wifianalyzerapp.ui.activities.WifiAnalyzerActivity
import com.velsaro.wifianalyzerapp.ui.activities.WifiOnOffActivity
import com.velsaro.wifianalyzerapp.utils.AppUtils
import com.velsaro.wifianalyzerapp.utils.Constants
import com.velsaro.wifianalyzerapp.utils.LocationUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val context = TestSupport.context
    private val locations = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Before
    fun onWifiNamedHomeNet() {
        // LocationUtils keeps its fix in companion fields that outlive a test. Resetting them to
        // 0.0 lets each test tell whether a new fix was taken.
        LocationUtils.latitude = 0.0
        LocationUtils.longitude = 0.0
        TestSupport.setNetwork(ConnectivityManager.TYPE_WIFI)
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The COMPLETED supplicant state marks the Wi-Fi as associated. The SSID is what the home
        // screen later shows, in quotes.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setSSID("HomeNet")
            shadowOf(it).setSupplicantState(SupplicantState.COMPLETED)
        })
        shadowOf(locations).setLocationEnabled(true)
        // A cached network fix lets requestLocation answer at once from getLastKnownLocation, with
        // no single update to wait for.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 51.5; longitude = -0.1 })
    }

    /**
     * Grants at application level, so the next permission check passes without opening the
     * library's PermissionsActivity.
     */
    private fun grantLocation() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Unlike homeStarted, this keeps the start-up intents in the queue for tests that check them.
     */
    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The home screen after its start-up request for location, which these tests leave aside. */
    private fun homeStarted(): MainActivity = home().also { shadowOf(it).clearNextStartedActivities() }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    private fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /**
     * Returns null when no AlertDialog has been shown yet.
     */
    private fun latestDialogTitle(): CharSequence? =
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text

    /**
     * Opening and closing the drawer is animated. Sixty rounds of idling plus computeScroll let
     * the slide reach its end before its state is read.
     */
    private fun settle(drawer: DrawerLayout) = repeat(60) {
        TestSupport.idle(20)
        drawer.computeScroll()
    }

    @Test
    fun launcherOpensHomeScreenWithDrawerThatBackCloses() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The launcher must start MainActivity and finish itself during onCreate.
        val next = nextStarted(splash)!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        // Builds the home screen from the very intent the launcher sent.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        click(main, R.id.menuimg)
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        // With the drawer open, back only closes it. The screen must not finish and no exit dialog
        // is expected.
        main.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        assertFalse(main.isFinishing)
        // The banner slot holds one view while ads are not removed, and none after a purchase (see
        // the last test).
        assertEquals(1, main.findViewById<ViewGroup>(R.id.adlayout).childCount)
        assertTrue(FirebaseAnalytics.getInstance(main).loggedEvents.contains(FirebaseAnalytics.Event.SELECT_CONTENT))
    }

    @Test
    fun wifiNameShownAfterPermissionAndLocationFixAndRefreshAsksAgain() {
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val main = home()
        // Permissions are not granted yet, so start-up opens the library's PermissionsActivity
        // instead of taking a fix, and the name stays unset.
        assertEquals(PermissionsActivity::class.java.name, nextStarted(main)!!.component!!.className)
        assertFalse(main.findViewById<TextView>(R.id.wifiname).text.contains("HomeNet"))
        grantLocation()
        // After the grant, refresh runs the check again. It now passes, the network provider is
        // on, and the cached fix fills in the name.
        click(main, R.id.refreshBtn)
        assertEquals("Wi-Fi---- \"HomeNet\"", main.findViewById<TextView>(R.id.wifiname).text.toString())
        // The fix is also stored in the shared companion fields, which were reset to 0.0 before
        // the test.
        assertEquals(51.5, LocationUtils.latitude, 0.0)
    }

    @Test
    fun locationOffOpensSettingsAndTheirResultTakesTheFix() {
        grantLocation()
        // With both providers off, enabledProvider returns null, so onGranted opens the location
        // settings for a result.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val main = home()
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)
        assertEquals(Constants.REQUEST_CHECK_SETTINGS, settings.requestCode)
        // The provider is turned on before the result arrives, as a user would do. RESULT_OK then
        // leads the home screen to requestLocation.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null)
        assertEquals("Wi-Fi---- \"HomeNet\"", main.findViewById<TextView>(R.id.wifiname).text.toString())
    }

    @Test
    fun homeButtonsOpenTheirScreensOnWifi() {
        // Clearing the start-up request means each nextStarted below returns the intent of the
        // button just clicked.
        val main = homeStarted()
        val expected = mapOf(
            R.id.goAnim to SpeedTestActivity::class.java, R.id.pingTestBtn to PingOptionActivity::class.java,
            R.id.activeDeviceBtn to ActiveDeviceActivity::class.java, R.id.wifiOnOffBtn to WifiOnOffActivity::class.java,
            R.id.wifiAnalyzeBtn to WifiAnalyzerActivity::class.java)
        for ((button, screen) in expected) {
            // nextStartedActivity removes the intent it returns, so each click is checked against
            // its own intent only.
            click(main, button)
            assertEquals(screen.name, nextStarted(main)!!.component!!.className)
        }
    }

    @Test
    fun connectionChecksStopTheButtonsThatNeedAMissingNetwork() {
        val main = homeStarted()
        // The ping test needs some connection, so with none it stops at a dialog and starts no
        // screen.
        TestSupport.setNetwork(null)
        click(main, R.id.pingTestBtn)
        assertEquals("No internet!", latestDialogTitle())
        assertNull(nextStarted(main))

        // On LTE, getNetworkType returns FOURG. Wi-Fi-only tools show a dialog, the 3G button
        // refuses with a toast, and the 4G button opens its screen named "4g network".
        TestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE)
        for (needsWifi in listOf(R.id.goAnim, R.id.activeDeviceBtn, R.id.wifiAnalyzeBtn)) {
            // Reset so the title read next belongs to this click's dialog, not the previous one.
            ShadowDialog.reset()
            click(main, needsWifi)
            assertEquals("Wifi not connected!", latestDialogTitle())
        }
        click(main, R.id.threegBtn)
        assertEquals("3g not available! Connect to 3g first.", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted(main))
        click(main, R.id.fourgBtn)
        assertEquals("4g network", nextStarted(main)!!.getStringExtra("wifiname"))

        // UMTS is a non-LTE subtype that getNetworkType reports as THREEG, so the two mobile
        // buttons swap roles.
        TestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS)
        click(main, R.id.fourgBtn)
        assertEquals("4g not available! Connect to 4g first.", ShadowToast.getTextOfLatestToast())
        click(main, R.id.threegBtn)
        assertEquals("3g network", nextStarted(main)!!.getStringExtra("wifiname"))
    }

    @Test
    fun drawerItemsShareLinkAndOpenTheirScreens() {
        val main = homeStarted()
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // Drives the drawer handler directly and returns the intent that item started.
        fun select(id: Int): Intent {
            main.onNavigationItemSelected(menu.findItem(id))
            return nextStarted(main)!!
        }
        val share = select(R.id.share)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.velsaro.wifianalyzerapp"))
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", select(R.id.more).data.toString())
        assertEquals("market://details?id=com.velsaro.wifianalyzerapp", select(R.id.rate_app).data.toString())
        assertEquals(RouterActivity::class.java.name, select(R.id.router).component!!.className)
        val privacy = select(R.id.privacy)
        // Opens the privacy intent to check that the screen shows the privacy_policy string.
        val screen = Robolectric.buildActivity(PrivacyActivity::class.java, privacy).setup().get()
        assertEquals(screen.getString(R.string.privacy_policy),
            screen.findViewById<TextView>(R.id.privacyText).text.toString())
    }

    @Test
    fun backWithDrawerShutAsksBeforeLeaving() {
        val main = home()
        // With the drawer shut, back shows ExitDialogue instead of finishing.
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Stay only dismisses the dialog, and the home screen stays open.
        dialog.findViewById<View>(R.id.stayBtn).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        // Exit calls finishAffinity, which marks this screen as finishing.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.exitBtn).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun removeAdsStaysUnpaidUntilAPurchaseWhichRestartsWithoutAds() {
        val main = home()
        // Choosing remove starts the purchase flow, but with no purchase reported the flag stays
        // false.
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.remove))
        TestSupport.idle()
        assertFalse(AppUtils.getBillingStatus(main))

        // Test side only: the billing stand-in never reports a purchase, so the test reports one.
        main.onProductPurchased(main.getString(R.string.product_id), null)
        // A reported purchase sets the flag, restarts the app from the launcher and finishes the
        // home screen.
        assertTrue(AppUtils.getBillingStatus(main))
        assertEquals(SplashActivity::class.java.name, nextStarted(main)!!.component!!.className)
        assertTrue(main.isFinishing)
        // A new home screen reads the stored flag, so its banner slot stays empty.
        assertEquals(0, home().findViewById<ViewGroup>(R.id.adlayout).childCount)
    }
}
