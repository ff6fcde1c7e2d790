/*
 * Shows a menu screen whose two buttons open the custom ping test and the game ping list. Unless
 * AppUtils.getBillingStatus returns true, it also fills an ad slot. A Facebook native ad is
 * requested first. If that request fails, the Facebook container is hidden, the AdMob frame is
 * shown and an AdMob unified native ad is loaded into it instead. Both ads are kept in fields so
 * that onDestroy can release them, and an analytics event is logged on every creation.
 */
package com.velsaro.wifianalyzerapp.ui.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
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
import com.velsaro.wifianalyzerapp.R
import com.velsaro.wifianalyzerapp.utils.AppUtils
import java.util.ArrayList

class PingOptionActivity : AppCompatActivity() {

    /**
     * Assigned in loadNativeAd, compared with the callback's ad in onAdLoaded and destroyed in
     * onDestroy; it stays null when ads are skipped.
     */
    private var fbnativeAd: NativeAd? = null
    var fbnativeAdLayout: NativeAdLayout? = null
    var fbadView: ConstraintLayout? = null
    /**
     * Holds the most recent AdMob ad. The loader callback destroys the previous one before
     * replacing it, so only one AdMob ad is held at a time.
     */
    internal var nativeAd: UnifiedNativeAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ping_option)

        findViewById<ImageView>(R.id.backImg).setOnClickListener(View.OnClickListener { finish() })
        findViewById<Button>(R.id.customPingBtn).setOnClickListener {
           startActivity(Intent(this, PingTestActivity::class.java))
        }
        findViewById<Button>(R.id.gamePingBtn).setOnClickListener {
            startActivity(Intent(this, GameListActivity::class.java))
        }

        // When billing status is true no ad is requested, so both ad fields stay null and the safe
        // calls in onDestroy do nothing.
        if (!AppUtils.getBillingStatus(this)) {
            loadNativeAd()
        }
        setFirebaseAnalyticsEvent()
    }

    override fun onDestroy() {
        // Either ad may be null, for example when the Facebook ad loaded and no AdMob fallback
        // ran, so both are released through safe calls.
        nativeAd?.destroy()
        fbnativeAd?.destroy()
        super.onDestroy()
    }

    fun setFirebaseAnalyticsEvent(){
        /*Firebase Analytics Event*/
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        // The item values are fixed, so every opening of this screen, including each recreation of
        // the activity, logs an identical SELECT_CONTENT record.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "6")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PingOption")
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Hit")
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        /* End Firebase Analytics Event*/
    }

    private fun loadNativeAd() {
        fbnativeAd = NativeAd(this, getString(R.string.fb_native_ping))
        val nativeAdListener = object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {

            }

            // On failure the Facebook container is collapsed with GONE and the AdMob frame is made
            // visible before the AdMob request starts, so the AdMob ad appears in place once it
            // loads.
            override fun onError(ad: Ad, adError: AdError) {
                findViewById<FrameLayout>(R.id.admobNativeView).visibility = View.VISIBLE
                findViewById<NativeAdLayout>(R.id.native_ad_container).visibility = View.GONE
                loadAdmobNativeAd() }

            override fun onAdLoaded(ad: Ad) {
                findViewById<FrameLayout>(R.id.admobNativeView).visibility = View.GONE
                findViewById<NativeAdLayout>(R.id.native_ad_container).visibility = View.VISIBLE
                // The visibility switch above runs first. After that, a callback for any ad other
                // than the current fbnativeAd stops here without inflating anything.
                if(fbnativeAd == null || fbnativeAd !== ad){
                    return
                }
                inflateAd(fbnativeAd!!) }

            override fun onAdClicked(ad: Ad) {

            }
            override fun onLoggingImpression(ad: Ad) {
            }
        }

        // The not-null assertions hold because fbnativeAd was assigned at the top of this method.
        // The listener is attached before loadAd so that the load result reaches it.
        fbnativeAd!!.setAdListener(nativeAdListener)
        fbnativeAd!!.loadAd()
    }

    private fun inflateAd(nativeAd: NativeAd) {
        // Clears any earlier interaction binding on this ad before registerViewForInteraction
        // binds it again below.
        nativeAd.unregisterView()
        fbnativeAdLayout = findViewById(R.id.native_ad_container)
        val inflater = LayoutInflater.from(this)
        // Inflated with attachToRoot false so the container supplies layout params, then added
        // explicitly on the next line.
        fbadView = inflater.inflate(R.layout.fb_native_ping, fbnativeAdLayout, false) as ConstraintLayout
        fbnativeAdLayout?.addView(fbadView)
        // These lookups go through the activity, so they resolve to the views in the layout that
        // was just attached.
        val adChoicesContainer = findViewById<LinearLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(this, nativeAd, fbnativeAdLayout)
        adOptionsView.setIconColor(Color.parseColor("#000000"))
        adChoicesContainer.removeAllViews()
        // Emptying the container first leaves exactly one options view, at index 0.
        adChoicesContainer.addView(adOptionsView, 0)
        val nativeAdIcon = findViewById<AdIconView>(R.id.native_ad_icon)
        val nativeAdTitle = findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia = findViewById<MediaView>(R.id.native_ad_media)
        val nativeAdSocialContext = findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = findViewById<Button>(R.id.native_ad_call_to_action)
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdSocialContext.text = nativeAd.adSocialContext
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation
        // Only the title, the call-to-action button and the media view are registered as
        // clickable. The body and social context text do not respond to taps.
        val clickableViews = ArrayList<View>()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        clickableViews.add(nativeAdMedia)
        nativeAd.registerViewForInteraction(
            fbadView,
            nativeAdMedia,
            nativeAdIcon,
            clickableViews
        )
    }

    private fun populateUnifiedNativeAdView(
        nativeAd: UnifiedNativeAd,
        adView: UnifiedNativeAdView
    ) {
        // FIT_XY stretches the media to fill the view and does not keep its aspect ratio.
        val mediaView = adView.findViewById<com.google.android.gms.ads.formats.MediaView>(R.id.ad_media)
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY)
        adView.mediaView = mediaView
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        (adView.headlineView as TextView).text = nativeAd.headline
        // The body and call to action are hidden with INVISIBLE, which keeps their space, while a
        // missing icon below uses GONE and collapses.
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
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        // Called after every asset view is assigned and filled, so the ad is bound to the final
        // set of views.
        adView.setNativeAd(nativeAd)
        nativeAd.videoController
    }

    private fun loadAdmobNativeAd() {
        val builder: AdLoader.Builder = AdLoader.Builder(
            this,
            getString(R.string.admob_native)
        )
        // Each loaded ad destroys the one stored before it, then becomes the new value of the
        // field.
        builder.forUnifiedNativeAd { unifiedNativeAd -> // OnUnifiedNativeAdLoadedListener implementation.
            if (nativeAd != null) {
                nativeAd?.destroy()
            }
            nativeAd = unifiedNativeAd
            // Inflated without a parent because it is added to the frame manually after being
            // populated.
            val adView: UnifiedNativeAdView = layoutInflater
                .inflate(R.layout.admob_native_ping, null) as UnifiedNativeAdView
            populateUnifiedNativeAdView(unifiedNativeAd, adView)
            // The frame is emptied first, so it only ever shows the latest AdMob ad view.
            findViewById<FrameLayout>(R.id.admobNativeView).removeAllViews()
            findViewById<FrameLayout>(R.id.admobNativeView).addView(adView)
        }

        val adLoader: AdLoader = builder.build()
        // The request is sent with no custom targeting, built with the default AdRequest settings.
        adLoader.loadAd(AdRequest.Builder().build())
    }
}
