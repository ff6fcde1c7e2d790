/*
 * Shows details of the current Wi-Fi connection on one screen, plus a native ad for users whose
 * billing status is false. onCreate fills the network name from an intent extra and asks for
 * location permissions; only once they are granted does it run the setters, each of which queries
 * WifiManager and writes one or more TextViews. For ads, a Facebook native ad is requested first,
 * and on its error the activity switches the visible container and falls back to an AdMob unified
 * native ad. Both ad objects stay in fields so that onDestroy can release them.
 */
package com.velsaro.wifianalyzerapp.ui.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.velsaro.wifianalyzerapp.R
import com.velsaro.wifianalyzerapp.ads.InterstitalAdsBack
import com.velsaro.wifianalyzerapp.utils.AppUtils

import java.util.ArrayList

class WifiAnalyzerActivity : AppCompatActivity() {
    /**
     * Created in onCreate and used by both the back image and the system back key. onBackPressed
     * does not call super, so leaving the screen depends on adMobShowCloseOnly.
     */
    var interstitalAdsBack: InterstitalAdsBack? = null
    var fbnativeAdLayout: NativeAdLayout? = null
    var fbadView: ConstraintLayout? = null
    /**
     * Set in loadNativeAd, compared by identity in onAdLoaded and destroyed in onDestroy.
     */
    private var fbnativeAd: NativeAd? = null
    /**
     * Replaced each time AdMob delivers an ad; the previous one is destroyed first in
     * onUnifiedNativeAdLoaded.
     */
    internal var nativeAd: UnifiedNativeAd? = null
    /**
     * Both location permissions are passed to Permissions.check, and every Wi-Fi setter runs only
     * from its onGranted callback.
     */
    val permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_analyzer)
        interstitalAdsBack = InterstitalAdsBack()
        if (intent != null) {
            findViewById<TextView>(R.id.wifiname).text = intent.getStringExtra("wifiname")
        }
        findViewById<ImageView>(R.id.backImg).setOnClickListener {
            interstitalAdsBack?.adMobShowCloseOnly(this)
        }
        // Only onGranted is overridden, so after a denial none of the setters run and the network
        // fields keep whatever the layout holds.
        Permissions.check(this, permissions, null/*rationale*/, null, object : PermissionHandler() {
            override fun onGranted() {
                setSSid()
                setBssidAndMac()
                setWifiStrength()
                setEncryption()
                setFrequencyAndchannel()
                setIp()
                setOtherRemainingDetails()
            }
        })
        // Ads are requested only when getBillingStatus returns false; otherwise both ad containers
        // are left as the layout defines them.
        if (!AppUtils.getBillingStatus(this)) {
            loadNativeAd()
        }
        // Runs on every onCreate, so a recreated activity, for example after rotation, logs the
        // event again.
        setFirebaseAnalyticsEvent()
    }

    override fun onBackPressed() {
        interstitalAdsBack?.adMobShowCloseOnly(this)
    }

    fun setSSid() {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        // The SSID field is written only for a completed association; in any other supplicant
        // state the TextView is left untouched rather than set to "Not Available".
        if (wifiInfo.supplicantState == SupplicantState.COMPLETED) {
            val ssid = wifiInfo.ssid
            if (ssid != null)
                findViewById<TextView>(R.id.ssid).text = ssid
            else
                findViewById<TextView>(R.id.ssid).text = "Not Available"
        }
    }

    fun setBssidAndMac() {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        val mac = wifiInfo.macAddress
        val bssid = wifiInfo.bssid

        // A null value leaves the matching field at its layout text instead of clearing it.
        if (bssid != null)
            findViewById<TextView>(R.id.bssid).text = bssid
        if (mac != null)
            findViewById<TextView>(R.id.mac).text = mac
    }

    @SuppressLint("MissingPermission")
    fun setWifiStrength() {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        // The RSSI is already in dBm, e.g. -50 for a strong signal.
        val level = wifiInfo.rssi
        findViewById<TextView>(R.id.strength).text = level.toString() + " dBm"
    }

    @SuppressLint("MissingPermission")
    fun setEncryption() {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Reads the results of the last scan without starting a new one, so a stale or empty list
        // leaves the encryption field unchanged.
        val list = wifiManager.scanResults
        val wifiInfo = wifiManager.connectionInfo
        val connectedSsid = wifiInfo.ssid
        var curSSID: String
        var networkCapabilities: String
        if (list != null) {
            // The loop does not stop at the first match, so when several access points share the
            // SSID the last matching entry's capabilities win.
            for (scanResult in list) {
                curSSID = scanResult.SSID
                // The connected SSID is quoted, so the scan result name is matched in quotes
                if (connectedSsid == "\"" + curSSID + "\"") {
                    networkCapabilities = scanResult.capabilities
                    // WPA2 must be tested before WPA because a string such as "[WPA2-PSK-CCMP]"
                    // also contains "WPA". Capabilities containing none of the three names, such
                    // as those of an open network, leave the field unchanged.
                    if (networkCapabilities.contains("WPA2"))
                        findViewById<TextView>(R.id.encryption).text = "WPA2"
                    else if (networkCapabilities.contains("WPA"))
                        findViewById<TextView>(R.id.encryption).text = "WPA"
                    else if (networkCapabilities.contains("WEP"))
                        findViewById<TextView>(R.id.encryption).text = "WEP"
                }
            }
        }
    }

    fun setFrequencyAndchannel() {
        var freq = 0
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        // Below Lollipop freq stays 0, so the screen shows frequency 0 and channel -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            freq = wifiInfo.frequency
        findViewById<TextView>(R.id.frequency).text = freq.toString()
        findViewById<TextView>(R.id.channel).text = convertFrequencyToChannel(freq).toString()
    }

    /**
     * Maps a frequency in MHz to a channel at 5 MHz per channel, e.g. 2437 gives (2437 - 2412) / 5
     * + 1 = 6 and 5180 gives (5180 - 5170) / 5 + 34 = 36; 2484, off that spacing, is channel 14.
     * Anything outside both bands, including 0, gives -1.
     */
    fun convertFrequencyToChannel(freq: Int): Int {
        // The 2484 test must come first: that value also lies in the 2.4 GHz range, where the
        // formula would give (2484 - 2412) / 5 + 1 = 15. Integer division truncates off-grid
        // values, so 2414 gives channel 1.
        return if (freq == 2484) {
            14
        } else if (freq >= 2412 && freq <= 2484) {
            (freq - 2412) / 5 + 1
        } else if (freq >= 5170 && freq <= 5825) {
            (freq - 5170) / 5 + 34
        } else {
            -1
        }
    }

    fun setIp() {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        val ip = Formatter.formatIpAddress(wifiInfo.ipAddress)
        findViewById<TextView>(R.id.ip).text = ip
    }

    fun setOtherRemainingDetails() {
        val wifimanager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // DhcpInfo holds each address as an int in the same byte order, so every field goes
        // through the same formatter used in setIp.
        val dhcpInfo = wifimanager.dhcpInfo
        findViewById<TextView>(R.id.netmask).text = FormatIP(dhcpInfo.netmask)
        findViewById<TextView>(R.id.gateway).text = FormatIP(dhcpInfo.gateway)
        findViewById<TextView>(R.id.dhcp).text = FormatIP(dhcpInfo.serverAddress)
        findViewById<TextView>(R.id.dns).text = FormatIP(dhcpInfo.dns1)

    }

    fun FormatIP(i: Int): String {
        return Formatter.formatIpAddress(i)
    }

    private fun loadNativeAd() {
        // The placement id comes from a string resource, and the listener is attached before
        // loadAd so that no callback is missed.
        fbnativeAd = NativeAd(
            this,
            getString(R.string.fb_native_other)
        )

        fbnativeAd!!.setAdListener(object : NativeAdListener {
            override fun onError(ad: Ad, adError: AdError) {
                // On failure the Facebook container is hidden and the AdMob container shown before
                // the AdMob request starts, so the fallback ad appears in place.
                findViewById<FrameLayout>(R.id.admobNativeView).visibility = View.VISIBLE
                findViewById<NativeAdLayout>(R.id.native_ad_container).visibility = View.GONE
                loadAdmobNativeAd()

            }

            override fun onAdLoaded(ad: Ad) {
                findViewById<FrameLayout>(R.id.admobNativeView).visibility = View.GONE
                // The containers are switched before the identity check; inflateAd runs only when
                // the delivered ad is the instance currently held in fbnativeAd.
                findViewById<NativeAdLayout>(R.id.native_ad_container).visibility = View.VISIBLE

                if (fbnativeAd == null || fbnativeAd !== ad) {
                    return
                }
                inflateAd(fbnativeAd!!)


            }

            override fun onAdClicked(ad: Ad) {

            }

            override fun onLoggingImpression(ad: Ad) {

            }

            override fun onMediaDownloaded(ad: Ad) {

            }


        })

        fbnativeAd!!.loadAd()

    }

    private fun inflateAd(nativeAd: NativeAd) {

        // Clears any earlier view registration for this ad before registerViewForInteraction is
        // called again at the end of the method.
        nativeAd.unregisterView()

        // Add the Ad view into the ad container.
        this.fbnativeAdLayout =
            this.findViewById<NativeAdLayout>(R.id.native_ad_container)
        val inflater = LayoutInflater.from(this)
        // Inflated with attachToRoot false so the container's layout params apply, then added
        // explicitly below.
        fbadView = inflater.inflate(
            R.layout.mainscreen_fb_native,
            this.fbnativeAdLayout,
            false
        ) as ConstraintLayout
        // Adding fbadView before the lookups below matters, because they use the activity's
        // findViewById, which reaches the ad's child views only once they are in the window's
        // hierarchy.
        if (fbnativeAdLayout != null) {
            fbnativeAdLayout!!.addView(fbadView)
        }

        // Add the AdChoices icon
        val adChoicesIcon = findViewById<LinearLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(this, nativeAd, fbnativeAdLayout)
        adOptionsView.setIconColor(Color.parseColor("#000000"))
        adChoicesIcon.removeAllViews()
        // Emptying the container first keeps a single AdOptionsView even if this method runs
        // again.
        adChoicesIcon.addView(adOptionsView, 0)

        val nativeAdTitle = findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia = findViewById<MediaView>(R.id.native_ad_media)
        val nativeAdSocialContext =
            findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel =
            findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdIcon = findViewById<AdIconView>(R.id.native_ad_icon)
        val nativeAdCallToAction =
            findViewById<Button>(R.id.native_ad_call_to_action)

        // Setting the Text
        nativeAdCallToAction.visibility =
            if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        // The button is hidden with INVISIBLE rather than GONE, so it keeps its space in the
        // layout even when the ad has no call to action.
        nativeAdCallToAction.text = nativeAd.adCallToAction
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdSocialContext.text = nativeAd.adSocialContext
        sponsoredLabel.text = nativeAd.sponsoredTranslation

        // You can use the following to specify the clickable areas.
        val clickableViews = ArrayList<View>()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        clickableViews.add(nativeAdMedia)
        // Only the title, call-to-action and media views respond to clicks; the body, social
        // context and sponsored label are passed in but not made clickable.
        nativeAd.registerViewForInteraction(fbadView, nativeAdMedia, nativeAdIcon, clickableViews)


    }

    private fun populateUnifiedNativeAdView(
        nativeAd: UnifiedNativeAd?,
        adView: UnifiedNativeAdView
    ) {
        // Set the media view.
        adView.mediaView = adView.findViewById<com.google.android.gms.ads.formats.MediaView>(R.id.ad_media)
        // FIT_XY stretches the media to fill the view without keeping its aspect ratio.
        adView.mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY)
        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)

        (adView.headlineView as TextView).text = nativeAd!!.headline
        // The headline is forced non-null with !!. A missing body or call to action is hidden with
        // INVISIBLE so it keeps its space, while a missing icon uses GONE and collapses.
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon
                    .drawable
            )
            adView.iconView.visibility = View.VISIBLE
        }

        // Called after every asset view is assigned, so the ad is bound to a fully set-up view.
        adView.setNativeAd(nativeAd)

        nativeAd.videoController

    }

    private fun loadAdmobNativeAd() {
        val builder = AdLoader.Builder(this, getString(R.string.admob_native))
        builder.forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd?) {

                // Destroys the previously loaded ad so that only one UnifiedNativeAd is held at a
                // time.
                if (nativeAd != null) {
                    nativeAd?.destroy()
                }
                nativeAd = unifiedNativeAd
                // With a null parent the root's layout_* attributes are dropped, and the
                // FrameLayout gives default params on addView.
                val adView =
                    layoutInflater
                        .inflate(
                            R.layout.admob_native,
                            null
                        ) as UnifiedNativeAdView
                populateUnifiedNativeAdView(nativeAd, adView)
                // Emptying the frame first keeps only the newest AdMob ad on screen.
                findViewById<FrameLayout>(R.id.admobNativeView).removeAllViews()
                findViewById<FrameLayout>(R.id.admobNativeView).addView(adView)
            }


        })

        val adLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }


    override fun onDestroy() {
        // Both ad objects are released before the activity is torn down; either may be null if its
        // load never started.
        nativeAd?.destroy()
        fbnativeAd?.destroy()
        super.onDestroy()
    }

    fun setFirebaseAnalyticsEvent() {
        // Logs a SELECT_CONTENT event whose fixed item id and name mark this screen, with content
        // type "Hit".
        var mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundleAction = Bundle()
        bundleAction.putString(
            FirebaseAnalytics.Param.ITEM_ID,
            "4"
        );
        bundleAction.putString(FirebaseAnalytics.Param.ITEM_NAME, "WifiAnalyze");
        bundleAction.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Hit");

        mFirebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.SELECT_CONTENT,
            bundleAction
        );
    }

}
