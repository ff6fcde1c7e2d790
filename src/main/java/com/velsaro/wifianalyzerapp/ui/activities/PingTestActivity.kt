/*
 * Lets the user enter a host, pings it five times and shows the minimum, maximum and average
 * round-trip times plus packet loss once the run ends. The keyboard Done action and the search
 * button both lead to the same flow: hide the keyboard, reject empty input, then call
 * startPingTest. startPingTest hands the address to the network tools Ping, and its results are
 * written to the views through runOnUiThread. When AppUtils.getBillingStatus returns false, an
 * Audience Network native ad is requested first. If that request fails, the AdMob frame is shown
 * and an AdMob unified native ad is loaded instead. Both ads stay in fields so onDestroy can
 * release them.
 */
package com.velsaro.wifianalyzerapp.ui.activities

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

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
import com.stealthcopter.networktools.Ping
import com.stealthcopter.networktools.ping.PingResult
import com.stealthcopter.networktools.ping.PingStats
import com.velsaro.wifianalyzerapp.R
import com.velsaro.wifianalyzerapp.utils.AppUtils

class PingTestActivity : AppCompatActivity() {
    /**
     * Null until loadNativeAd runs. The load listener compares against it to decide whether to
     * render, and onDestroy destroys it.
     */
    private var fbnativeAd: NativeAd? = null
    var fbnativeAdLayout: NativeAdLayout? = null
    var fbadView: ConstraintLayout? = null
    /**
     * Holds the latest AdMob ad. loadAdmobNativeAd destroys the previous one before replacing it,
     * and onDestroy destroys the last one.
     */
    internal var nativeAd: UnifiedNativeAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ping_test)
        // Only attaches the editor listener here; no ping starts until the user submits.
        pingTest()
        findViewById<ImageView>(R.id.backImg).setOnClickListener { finish() }

        // When getBillingStatus is true, no ad is requested, so both ad fields stay null and the
        // safe calls in onDestroy do nothing.
        if (!AppUtils.getBillingStatus(this)) {
            loadNativeAd()
        }

        findViewById<View>(R.id.searchClick).setOnClickListener {
            // currentFocus is null when no view holds focus; in that case the keyboard is left
            // alone.
            val view = currentFocus

            if (view != null) {
                val imm = getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
            val searchEd = findViewById<EditText>(R.id.searchEt)
            // Only a completely empty field is rejected. Whitespace or any other text goes to
            // startPingTest unchanged.
            if (searchEd.text.toString().length != 0)
                startPingTest()
            else
                Toast.makeText(this, "Enter url first", Toast.LENGTH_SHORT).show()
        }

        setFirebaseAnalyticsEvent()
    }

    private fun pingTest() {
        val et = findViewById<EditText>(R.id.searchEt)
        // Returns true only for IME_ACTION_DONE, which consumes that action. Every other action
        // returns false, so the default editor handling still runs.
        et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val view = currentFocus

                if (view != null) {
                    val imm = getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }

                val searchEd = findViewById<EditText>(R.id.searchEt)
                // Same empty check and toast as the search button, so both entry points behave the
                // same way.
                if (searchEd.text.toString().length != 0)
                    startPingTest()
                else
                    Toast.makeText(this, "Enter url first", Toast.LENGTH_SHORT).show()

                true
            } else {
                false
            }

        }

    }

    private fun startPingTest() {
        val et = findViewById<EditText>(R.id.searchEt)
        // The typed text is used as the address exactly as entered. The run sends five pings, and
        // each one waits up to 1000 ms.
        Ping.onAddress(et.text.toString())
                .setTimeOutMillis(1000)
                .setTimes(5)
                .doPing(object : Ping.PingListener {
                    // Per-ping results are ignored; the screen changes only once, when the whole
                    // run finishes.
                    override fun onResult(pingResult: PingResult) {}
                    override fun onFinished(pingStats: PingStats?) {
                        Log.d("pingtesting", "finished " + pingStats?.minTimeTaken)
                        // The Ping listener can be called off the main thread, so view updates are
                        // posted to the UI thread.
                        this@PingTestActivity.runOnUiThread {
                            // If the stats are null, the four labels keep their previous
                            // visibility and text.
                            pingStats?.let {
                                findViewById<TextView>(R.id.minping).visibility = View.VISIBLE
                                // Times are shown with one decimal place, for example 12.345
                                // becomes "Min: 12.3ms".
                                findViewById<TextView>(R.id.minping).text = "Min: " + String.format("%.1f", it.minTimeTaken) + "ms"
                                findViewById<TextView>(R.id.maxping).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.maxping).text = "Max: " + String.format("%.1f", it.maxTimeTaken) + "ms"
                                findViewById<TextView>(R.id.avgping).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.avgping).text = "Avg: " + String.format("%.1f", it.averageTimeTaken) + "ms"
                                findViewById<TextView>(R.id.packetsloss).visibility = View.VISIBLE
                                // Multiplying before dividing keeps small losses visible in
                                // whole-number arithmetic. For example, 1 lost of 5 gives 1*100/5
                                // = 20%, and 1 lost of 3 gives 100/3 = 33%, truncated.
                                findViewById<TextView>(R.id.packetsloss).text = "Packets Loss: " + it.getPacketsLost() * 100 / it.getNoPings() + "%"
                            }
                        }
                    }

                    override fun onError(e: Exception?) {
                        this@PingTestActivity.runOnUiThread {
                            // The toast is posted to the UI thread, while the log line runs on the
                            // callback's own thread.
                            Toast.makeText(this@PingTestActivity, "Ping test failed.", Toast.LENGTH_SHORT).show()
                        }
                        Log.d("pingtesting", "error")
                    }
                })
    }

    override fun onDestroy() {
        // Both ads are destroyed before super.onDestroy. The safe calls skip any ad that was never
        // created.
        nativeAd?.destroy()
        fbnativeAd?.destroy()
        super.onDestroy()
    }

    fun setFirebaseAnalyticsEvent() {
        var mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        // The ID "9" and the name "PingTest" identify this screen in the select_content event that
        // is logged on every onCreate.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "9")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PingTest")
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Hit")
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    private fun loadNativeAd() {
        // The placement ID comes from string resources.
        fbnativeAd = NativeAd(this, this.getString(R.string.fb_native_ping))
        fbnativeAd!!.setAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad?) {
            }

            override fun onAdClicked(ad: Ad) {}

            // This is the only path that loads an AdMob ad. It hides the Audience Network
            // container and shows the AdMob frame first.
            override fun onError(ad: Ad?, adError: AdError) {
                findViewById<FrameLayout>(R.id.admobNativeView).visibility = View.VISIBLE
                findViewById<NativeAdLayout>(R.id.native_ad_container).visibility = View.GONE
                loadAdmobNativeAd()
            }

            // The containers are swapped before the identity check below, so the Audience Network
            // container becomes visible even when the check returns early.
            override fun onAdLoaded(ad: Ad) {
                findViewById<FrameLayout>(R.id.admobNativeView).visibility = View.GONE
                findViewById<NativeAdLayout>(R.id.native_ad_container).visibility = View.VISIBLE
                // Renders only if the callback's ad is the same object held in fbnativeAd.
                if (fbnativeAd == null || fbnativeAd !== ad) {
                    return
                }
                // Inflate Native Ad into Container
                inflateAd(fbnativeAd!!)
            }

            override fun onLoggingImpression(ad: Ad?) {
            }

        })


        // load the ad
        fbnativeAd!!.loadAd()

    }

    /**
     * Unregisters any earlier binding, then inflates a fresh ad layout and appends it to the
     * container. It then adds the options view, fills in the text fields and registers which views
     * take clicks. The ad must already be loaded, because it reads the ad's text fields directly.
     */
    private fun inflateAd(ad: NativeAd) {

        // Unregister last ad
        ad.unregisterView()

        // Add the Ad view into the ad container.
        fbnativeAdLayout = findViewById(R.id.native_ad_container)
        val inflater = LayoutInflater.from(this)
        // Inflate the Ad view.
        fbadView = inflater.inflate(R.layout.mainscreen_fb_native, fbnativeAdLayout, false) as ConstraintLayout


        fbnativeAdLayout?.addView(fbadView)

        // Add the AdOptionsView
        val adChoicesContainer: LinearLayout = findViewById(R.id.ad_choices_container)
        // findViewById searches the whole activity hierarchy, which now includes the views inside
        // fbadView, so the lookups here find them.
        val adOptionsView = AdOptionsView(this, ad, fbnativeAdLayout)
        adOptionsView.setIconColor(Color.parseColor("#000000"))

        // Clearing the container first leaves exactly one options view, even if inflateAd runs
        // again.
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.

        val nativeAdIcon: AdIconView = findViewById(R.id.native_ad_icon)
        val nativeAdTitle: TextView = findViewById(R.id.native_ad_title)
        val nativeAdMedia: MediaView = findViewById(R.id.native_ad_media)
        val nativeAdSocialContext: TextView = findViewById(R.id.native_ad_social_context)
        val nativeAdBody: TextView = findViewById(R.id.native_ad_body)
        val sponsoredLabel: TextView = findViewById(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction: Button = findViewById(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdTitle.setText(ad.advertiserName)
        nativeAdBody.setText(ad.adBodyText)
        nativeAdSocialContext.setText(ad.adSocialContext)
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.visibility = if (ad.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.setText(ad.adCallToAction)
        sponsoredLabel.setText(ad.sponsoredTranslation)


        // Register the title, CTA button and media view to listen for clicks.
        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        clickableViews.add(nativeAdMedia)

        ad.registerViewForInteraction(
                fbadView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews)

    }

    /**
     * Assigns each asset view with the setXView calls and fills it from the ad before setNativeAd,
     * so the AdMob view is bound to those views.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.

        val mediaView: com.google.android.gms.ads.formats.MediaView = adView.findViewById(R.id.ad_media)
        // FIT_XY stretches media to fill the view without keeping its aspect ratio.
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY)
        adView.setMediaView(mediaView)


        // Set other ad assets.

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline))
        adView.setBodyView(adView.findViewById(R.id.ad_body))
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action))
        adView.setIconView(adView.findViewById(R.id.ad_app_icon))

        // The headline and mediaContent are guaranteed to be in every UnifiedNativeAd.
        (adView.getHeadlineView() as TextView).text = nativeAd.headline

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.body == null) {
            // INVISIBLE keeps the body's space in the layout. A missing icon uses GONE instead,
            // which collapses its space.
            adView.getBodyView().visibility = View.INVISIBLE
        } else {
            adView.getBodyView().visibility = View.VISIBLE
            (adView.getBodyView() as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.getCallToActionView().visibility = View.INVISIBLE
        } else {
            adView.getCallToActionView().visibility = View.VISIBLE
            (adView.getCallToActionView() as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.getIconView().visibility = View.GONE
        } else {
            (adView.getIconView() as ImageView).setImageDrawable(
                    nativeAd.icon.drawable)
            adView.getIconView().visibility = View.VISIBLE
        }

        // Called after all assets are set. The media view is filled by the SDK at this point.
        adView.setNativeAd(nativeAd)

        nativeAd.videoController

    }

    private fun loadAdmobNativeAd() {

        val builder = AdLoader.Builder(this, getString(R.string.admob_native))

        // Runs once for each loaded ad. The previous ad is destroyed and the frame's content is
        // replaced, so only the newest ad is shown and kept.
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            // You must call destroy on old ads when you are done with them,
            // otherwise you will have a memory leak.
            if (nativeAd != null) {
                nativeAd!!.destroy()
            }
            nativeAd = unifiedNativeAd
            // Inflated with no parent. It is then placed into admobNativeView after that frame's
            // old children are removed.
            val adView = layoutInflater
                    .inflate(R.layout.admob_native, null) as UnifiedNativeAdView
            populateUnifiedNativeAdView(unifiedNativeAd, adView)
            findViewById<FrameLayout>(R.id.admobNativeView).removeAllViews()
            findViewById<FrameLayout>(R.id.admobNativeView).addView(adView)

        }
        // Sends a single request using a default AdRequest.
        builder.build().loadAd(AdRequest.Builder().build())

    }


}
