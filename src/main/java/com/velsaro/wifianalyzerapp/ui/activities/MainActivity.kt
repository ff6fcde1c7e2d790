/*
 * Serves as the app's home screen. It reads the connection type, shows the connected Wi-Fi SSID in
 * a label, and routes taps on tiles and the navigation drawer to the speed test, ping, device
 * list, analyzer and other screens. Nearly every action first calls checkConnection, which
 * refreshes three shared flags that the handler then reads to choose between launching a screen, a
 * dialog or a toast. The SSID label is filled directly or after LocationUtils answers through
 * getLocation. Billing callbacks and onActivityResult finish the purchase and location-settings
 * flows.
 */
package com.velsaro.wifianalyzerapp.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.velsaro.wifianalyzerapp.R
import com.velsaro.wifianalyzerapp.ads.BannerAds
import com.velsaro.wifianalyzerapp.ads.InterstitalAdsFront
import com.velsaro.wifianalyzerapp.interfaces.LocationInterface
import com.velsaro.wifianalyzerapp.ui.dialoges.ExitDialogue
import com.velsaro.wifianalyzerapp.utils.AppUtils
import com.velsaro.wifianalyzerapp.utils.Constants
import com.velsaro.wifianalyzerapp.utils.LocationUtils

import kotlinx.android.synthetic.main.activity_main.*

import java.math.BigInteger
import java.net.InetAddress
import java.net.UnknownHostException
import java.nio.ByteOrder

class MainActivity : AppCompatActivity(), LocationInterface, NavigationView.OnNavigationItemSelectedListener,
    BillingProcessor.IBillingHandler {
    /**
     * Written only by checkConnection. After a recognized network type, exactly one of the three
     * flags is true, or none when not connected. If AppUtils returns any other value, all three
     * keep their previous values.
     */
    var isWifi = false

    var isThreeG = false

    var isFourG = false

    /**
     * Created in init and dereferenced with !! in onActivityResult, so it must exist before any
     * activity result arrives, which holds once onCreate has run.
     */
    internal var billingHandler: BillingProcessor? = null
    /**
     * Launches most target screens through startActivityMadiationClose. Every call uses ?., so
     * nothing is started while this is null.
     */
    var interstitalAdsFront: InterstitalAdsFront? = null

    /**
     * Constructed with this activity as its LocationInterface, so its results come back through
     * getLocation.
     */
    var locationUtils: LocationUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        init()


    }

    fun init() {
        locationUtils = LocationUtils(this@MainActivity, this)
        menuimg.setOnClickListener {
            drawer_layout.openDrawer(Gravity.START)
        }
        nav_view.setNavigationItemSelectedListener(this)
        val layout: RelativeLayout = findViewById(R.id.adlayout)
        BannerAds.loadAdmobMed(this, "small", layout)
        interstitalAdsFront = InterstitalAdsFront()
        // This activity is passed as the billing handler, so purchase outcomes arrive in the
        // IBillingHandler callbacks below. initialize must run before the drawer's purchase call.
        billingHandler = BillingProcessor.newBillingProcessor(this, getString(R.string.billing_id), this)
        billingHandler?.initialize()

        // checkConnection runs first so the flags match the network at tap time. When offline it
        // has already shown the no-internet dialog, so only the mobile-data case needs a dialog
        // here.
        goAnim.setOnClickListener {
            checkConnection()
            if (!isWifi) {
                if (isThreeG || isFourG) showNoWifiDialog()
            } else {
                // The extra carries the whole label text, prefix included, for example "Wi-Fi----
                // HomeNet".
                val intent = Intent(this@MainActivity, SpeedTestActivity::class.java)
                intent.putExtra("wifiname", wifiname.getText().toString())
                interstitalAdsFront?.startActivityMadiationClose(this@MainActivity, intent)
            }
        }
        // Logs one SELECT_CONTENT event per init call, which means once per activity creation.
        setFirebaseAnalyticsEvent()
    }

    override fun onResume() {
        super.onResume()
        // The lookup is skipped while WIFI_SET is true. Otherwise each return to this screen
        // re-checks the connection and refreshes the SSID label.
        if ((!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.WIFI_SET, false)))
            initLocation()


    }


    /**
     * LocationInterface callback. The location value is not read; its arrival only triggers the
     * label refresh.
     */
    override fun getLocation(location: Location) {
        setWifiNameOnTop()
    }

    /**
     * Uses the same gate as onResume, so a manual refresh does nothing once WIFI_SET is stored as
     * true.
     */
    fun refresh(view: View) {
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.WIFI_SET, false))
            initLocation()
    }

    /**
     * Compares AppUtils' network type against four Constants values in order. Only the
     * not-connected branch has an effect beyond the flags: the dialog.
     */
    fun checkConnection() {
        val networkType = AppUtils.getNetworkType(this@MainActivity)
        if (networkType == Constants.NOT_CONNECTED) {
            Log.d("connection", "not connected")
            isWifi = false
            isThreeG = false
            isFourG = false

            // Every click handler and the label refresh call checkConnection, so this dialog can
            // appear from any of them while offline.
            showNoInternetDialog()
        } else if (networkType == Constants.WIFI_CONST) {
            Log.d("connection", "wifi")
            isWifi = true
            isThreeG = false
            isFourG = false
        } else if (networkType == Constants.THREEG) {
            Log.d("connection", "3g")
            isThreeG = true
            isFourG = false
            isWifi = false
        } else if (networkType == Constants.FOURG) {
            Log.d("connection", "4g")
            isFourG = true
            isThreeG = false
            isWifi = false
        }
    }

    /**
     * Not cancelable, so the user must pick one of two buttons. One opens the system Wi-Fi
     * settings; Exit calls finishAffinity, which finishes this activity and those below it in the
     * task.
     */
    fun showNoInternetDialog() {
        val builder = AlertDialog.Builder(
            this@MainActivity
        )
        builder.setTitle("No internet!")
        builder.setMessage("Do you want to exit or open wifi settings?")
        builder.setPositiveButton(
            "Open Wifi Settings"
        ) { dialog, which ->
            dialog.dismiss()
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        builder.setNegativeButton("Exit") { dialog, which ->
            dialog.dismiss()
            finishAffinity()
        }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Reached only on 3G or 4G. Like the other dialogs, back or an outside touch cannot close it.
     */
    fun showNoWifiDialog() {
        val builder = AlertDialog.Builder(
            this@MainActivity
        )
        builder.setTitle("Wifi not connected!")
        builder.setMessage("3g or 4g speed test is available depending on your connection.")
        builder.setPositiveButton(
            "Open Wifi Settings"
        ) { dialog, which ->

            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        builder.setNegativeButton("Cancel") { dialog, which ->
            dialog.dismiss()
        }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Same as showNoWifiDialog except for the message; used by the Wi-Fi-only tiles.
     */
    fun showNoWifiDialogForBottomlayout() {
        val builder = AlertDialog.Builder(
            this@MainActivity
        )
        builder.setTitle("Wifi not connected!")
        builder.setMessage("Wifi is required fot this feature")
        builder.setPositiveButton(
            "Open Wifi Settings"
        ) { dialog, which ->

            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        builder.setNegativeButton("Cancel") { dialog, which ->
            dialog.dismiss()
        }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Requires 3G specifically; on Wi-Fi or 4G it shows a centered toast and returns. While
     * offline the user sees both the no-internet dialog and this toast.
     */
    fun threegClick(view: View) {
        checkConnection()

        if (!isThreeG) {
            val toast = Toast.makeText(
                this@MainActivity,
                "3g not available! Connect to 3g first.",
                Toast.LENGTH_SHORT
            )
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }
        val intent = Intent(this, SpeedTestActivity::class.java)
        intent.putExtra("wifiname", "3g network")
        interstitalAdsFront?.startActivityMadiationClose(this@MainActivity, intent)
    }

    /**
     * Mirrors threegClick, using the 4G flag and the "4g network" label.
     */
    fun fourgClick(view: View) {
        checkConnection()
        if (!isFourG) {
            val toast = Toast.makeText(
                this@MainActivity,
                "4g not available! Connect to 4g first.",
                Toast.LENGTH_SHORT
            )
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }
        val intent = Intent(this, SpeedTestActivity::class.java)
        intent.putExtra("wifiname", "4g network")
        interstitalAdsFront?.startActivityMadiationClose(this@MainActivity, intent)
    }

    /**
     * Any of the three connection types is enough. When offline it returns silently after
     * checkConnection's dialog.
     */
    fun pingClick(view: View) {
        checkConnection()
        if (!isFourG && !isThreeG && !isWifi) {
            return
        }
        interstitalAdsFront?.startActivityMadiationClose(
            this@MainActivity,
            Intent(this, PingOptionActivity::class.java)
        )
    }

    val routeraddress: String
        get() {
            val wifiManager = applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            val dhcpInfo = wifiManager.dhcpInfo
            var routeraddress = dhcpInfo.gateway
            // The gateway int is in host byte order; convert it to network order
            routeraddress =
                if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) Integer.reverseBytes(
                    routeraddress
                ) else routeraddress
            // toByteArray returns the minimal two's-complement form, so its length depends on the
            // value. A gateway of 0 gives a single byte, which getByAddress rejects with
            // UnknownHostException.
            val bytes = BigInteger.valueOf(routeraddress.toLong()).toByteArray()
            var address: InetAddress
            try {
                address = InetAddress.getByAddress(bytes)
            } catch (e: UnknownHostException) {
                Log.e("Wifi Class", "Error getting Hotspot IP address ", e)
                // On failure the getter returns the four-letter text "null", not a Kotlin null, so
                // callers always receive a String.
                return "null"
            }
            return address.hostAddress
        }

    /**
     * Wi-Fi only. On mobile data it shows the bottom-layout dialog; when offline it returns after
     * the no-internet dialog.
     */
    fun activeDeviceClick(view: View) {
        checkConnection()

        if (!isWifi) {
            if (isThreeG || isFourG) showNoWifiDialogForBottomlayout()
            return
        }
        val intent = Intent(this, ActiveDeviceActivity::class.java)
        intent.putExtra("wifiname", wifiname.getText().toString())
        interstitalAdsFront?.startActivityMadiationClose(this@MainActivity, intent)
    }

    fun wifiOnOffClick(view: View) {
        startActivity(Intent(this@MainActivity, WifiOnOffActivity::class.java))
    }

    /**
     * Uses the same Wi-Fi gate as activeDeviceClick, but opens the analyzer with plain
     * startActivity, without the interstitial helper.
     */
    fun wifiAnalyzeClick(view: View) {
        checkConnection()

        if (!isWifi) {
            if (isThreeG || isFourG) showNoWifiDialogForBottomlayout()
            return
        }
        val intent = Intent(this@MainActivity, WifiAnalyzerActivity::class.java)
        intent.putExtra("wifiname", wifiname.getText().toString())
        startActivity(intent)
    }

    /**
     * Does nothing unless on Wi-Fi. When both stored coordinates are exactly 0.0, it starts
     * LocationUtils' permission flow and the label waits for getLocation. Any other stored pair
     * fills the label at once.
     */
    fun initLocation() {
        checkConnection()
        if (isWifi) {
            if (LocationUtils.latitude == 0.0 && LocationUtils.longitude == 0.0) {
                if (locationUtils != null)
                    locationUtils!!.initPermission()
            } else {
                setWifiNameOnTop()
            }
        }
    }

    /**
     * Writes the label only when the supplicant state is COMPLETED; in any other Wi-Fi state the
     * previous text stays. Off Wi-Fi it shows Not Available.
     */
    fun setWifiNameOnTop() {
        checkConnection()
        if (isWifi) {

            val manager = applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = manager.connectionInfo
            if (info.supplicantState == SupplicantState.COMPLETED) {
                val ssid = info.ssid


                if (ssid != null) {
                    wifiname.setText("Wi-Fi---- $ssid")
                } else
                    wifiname.setText("Wi-Fi---- Not Available")


            }


        } else {
            wifiname.setText("Wi-Fi---- Not Available")
        }
    }

    /**
     * Every item, matched or not, closes the drawer and returns true, so the selection is always
     * reported as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.share -> shareApp()
            R.id.more -> startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")
                )
            )
            R.id.rate_app ->
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                        )
                    )
                } catch (e: android.content.ActivityNotFoundException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            R.id.privacy -> startActivity(Intent(this, PrivacyActivity::class.java))
            R.id.router -> startActivity(Intent(this, RouterActivity::class.java))
            // Starts the purchase flow. Its outcome comes back through onActivityResult and
            // onProductPurchased.
            R.id.remove -> billingHandler?.purchase(this, getString(R.string.product_id))
        }

        findViewById<DrawerLayout>(R.id.drawer_layout)
            .closeDrawer(Gravity.START)
        return true
    }

    fun shareApp() {
        try {
            val i = Intent(Intent.ACTION_SEND)
            i.action = Intent.ACTION_SEND
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            i.putExtra(
                Intent.EXTRA_TEXT,
                "Download this great app at: https://play.google.com/store/apps/details?id=$packageName"
            )
            i.type = "text/plain"
            startActivity(i)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Stores the billing flag, then starts SplashActivity. finishAffinity then clears the current
     * task, so the app continues from the splash screen.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        AppUtils.setBillingTrue(this)
        startActivity(Intent(this, SplashActivity::class.java))
        finishAffinity()
    }

    override fun onPurchaseHistoryRestored() {

    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {

    }

    override fun onBillingInitialized() {

    }

    /**
     * The billing processor sees every result first so it can complete a purchase flow. The
     * location-settings check below runs regardless of what it returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!billingHandler!!.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data)
        else
            super.onActivityResult(requestCode, resultCode, data)
        // Handles the result of the location-settings request. OK continues with requestLocation;
        // cancel only shows a toast and leaves the label unchanged.
        if (requestCode == Constants.REQUEST_CHECK_SETTINGS) {
            when (resultCode) {
                Activity.RESULT_OK ->

                    if (locationUtils != null)
                        locationUtils!!.requestLocation()


                Activity.RESULT_CANCELED -> {
                    Toast.makeText(this, "Gps not enabled!", Toast.LENGTH_SHORT).show()

                }
            }
        }


    }

    /**
     * Back first closes an open drawer. Only when the drawer is closed does it show the exit
     * dialog instead of leaving.
     */
    override fun onBackPressed() {

            val layout = findViewById<DrawerLayout>(R.id.drawer_layout)
            if (layout.isDrawerOpen(GravityCompat.START)) {
                layout.closeDrawer(GravityCompat.START)
            } else {
                val dialogue = ExitDialogue(this)
                val window = dialogue.window
                // The transparent window background lets the dialog's own layout set its visible
                // shape instead of the default dialog frame.
                window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialogue.show()
            }


    }

    fun setFirebaseAnalyticsEvent(){
        val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        var bundle =  Bundle();
        bundle.putString(FirebaseAnalytics.Param. ITEM_ID, "1");
        bundle.putString(FirebaseAnalytics.Param. ITEM_NAME, "MainActivity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Hit");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
