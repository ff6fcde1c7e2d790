/*
 * Runs a network speed test for the Wi-Fi name passed in, and shows ping, download and upload
 * readings on a gauge and text labels, with a native ad below. onCreate and refreshSpeed start a
 * GetSpeedTestHostsHandler. Then startTest starts a background thread that waits for that handler
 * to finish and picks the nearest host from its maps. That thread runs PingTest, DownloadSpeedTest
 * and UploadSpeedTest one after another, posting each reading to the UI thread. The handler field
 * is the signal shared between threads: when a timeout or onDestroy clears it, the waiting thread
 * gives up. The Facebook native ad is tried first, and an AdMob unified native ad is loaded if it
 * fails.
 */
package com.velsaro.wifianalyzerapp.ui.activities

import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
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
import com.velsaro.wifianalyzerapp.R
import com.velsaro.wifianalyzerapp.speedtestutils.DownloadSpeedTest
import com.velsaro.wifianalyzerapp.speedtestutils.GetSpeedTestHostsHandler
import com.velsaro.wifianalyzerapp.speedtestutils.PingTest
import com.velsaro.wifianalyzerapp.speedtestutils.UploadSpeedTest
import com.velsaro.wifianalyzerapp.utils.AppUtils
import kotlinx.android.synthetic.main.activity_speed_test.*
import java.text.DecimalFormat

class SpeedTestActivity : AppCompatActivity() {

    /**
     * AdMob ad currently shown; it is kept so it can be destroyed when a newer ad arrives and in
     * onDestroy.
     */
    internal var nativeAd: UnifiedNativeAd? = null
    /**
     * Facebook native ad requested by loadNativeAd; onAdLoaded compares the callback's ad against
     * it, and onDestroy releases it.
     */
    private var fbnativeAd: NativeAd? = null
    var fbnativeAdLayout: NativeAdLayout? = null
    var fbadView: ConstraintLayout? = null

    /**
     * Shared between the UI thread and the test thread. The test thread polls isFinished on it,
     * and setting it to null through a timeout, an error or onDestroy makes the test thread stop
     * waiting.
     */
    internal var getSpeedTestHostsHandler: GetSpeedTestHostsHandler? = null
    /**
     * Host identifiers, read from field 5 of a host entry, that are skipped when choosing the
     * nearest host; it starts empty in onCreate.
     */
    internal var tempBlackList: HashSet<String>? = null
    /**
     * Last thread started by startTest; refreshSpeed checks isAlive on it so a tap cannot start a
     * second test while one is running.
     */
    var testThread: Thread? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speed_test)

        if(intent!=null)
        // getStringExtra gives null when the extra is absent, which leaves the label empty.
        wifiname.text=intent.getStringExtra("wifiname")

        backImg.setOnClickListener {
            finish()
        }



        // One decimal place for download and upload rates, so 12.34 is shown as 12.3.
        val dec = DecimalFormat("#.#")
        tempBlackList = HashSet()
        // The handler is started before startTest so the test thread has a lookup to poll;
        // startTest itself returns at once and does its waiting on its own thread.
        getSpeedTestHostsHandler = GetSpeedTestHostsHandler()
        getSpeedTestHostsHandler?.start()
        if (getSpeedTestHostsHandler == null) {
            getSpeedTestHostsHandler = GetSpeedTestHostsHandler()
            getSpeedTestHostsHandler?.start()
        }
        startTest(dec)

        // Hands the displayed network name on to the analyzer screen under the same "wifiname" key
        // this screen reads.
        analyzeBtn.setOnClickListener {
            val intent=Intent(this, WifiAnalyzerActivity::class.java)
            intent.putExtra("wifiname",wifiname.text.toString())
            startActivity(intent)
        }

        // Ads load only when the billing check returns false.
        if (!AppUtils.getBillingStatus(this))
            loadNativeAd()

        setFirebaseAnalyticsEvent()
    }


    /**
     * Takes a View so it can be bound as a click handler from the layout. It puts the screen back
     * in its connecting state before rerunning the test. A tap while a test is still running is
     * ignored.
     */
    fun refreshSpeed(view: View) {
        if (testThread?.isAlive == true) return
        // Shows the connecting animation and hides the gauge again; the test thread swaps them
        // back when the ping starts.
        connText.visibility = View.VISIBLE
        connAnim.visibility = View.VISIBLE
        speedview.visibility = View.INVISIBLE
        ping.text = "0 ms"
        download.text = "0 Mbps"
        upload.text = "0 Mbps"

        val dec = DecimalFormat("#.#")
        // A new handler is created so the new test waits on a fresh host lookup instead of the
        // earlier result.
        getSpeedTestHostsHandler = GetSpeedTestHostsHandler()
        getSpeedTestHostsHandler?.start()
        if (getSpeedTestHostsHandler == null) {
            getSpeedTestHostsHandler = GetSpeedTestHostsHandler()
            getSpeedTestHostsHandler?.start()
        }
        startTest(dec)


    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a new host lookup and replaces the field. The test thread reads the
        // field on every wait pass, so a thread still waiting then polls the new handler.
        getSpeedTestHostsHandler = GetSpeedTestHostsHandler()
        getSpeedTestHostsHandler?.start()
    }

    /**
     * Clearing the handler ends a test still waiting for the host list, and the test loop stops
     * once the activity is destroyed.
     */
    override fun onDestroy() {
        getSpeedTestHostsHandler = null
        nativeAd?.destroy()
        fbnativeAd?.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * Gauge positions written by the test thread from getPositionByRate. position holds the
         * latest value, and lastPosition is copied from it after each reading is posted.
         */
        internal var position = 0
        internal var lastPosition = 0
    }

    fun openWifiOnoff(view: View) {
        startActivity(Intent(this, WifiOnOffActivity::class.java))
    }

    /**
     * Returns at once. All network work and waiting run on testThread, and view changes go through
     * runOnUiThread.
     */
    fun startTest(dec: DecimalFormat) {
        testThread = Thread(Runnable {
            if (getSpeedTestHostsHandler == null) {
                return@Runnable
            } else {
                try {
                    // Wait budget of 500 passes of 100 ms each, so roughly 50 seconds for the host
                    // lookup before "No Connection" is shown.
                    var i = 500
                    while (getSpeedTestHostsHandler != null &&
                        getSpeedTestHostsHandler!!.isFinished == false
                    ) {
                        i--
                        try {
                            Thread.sleep(100)
                        } catch (e: InterruptedException) {
                        }

                        if (i <= 0) {
                            runOnUiThread {
                                Toast.makeText(
                                    applicationContext,
                                    "No Connection...",
                                    Toast.LENGTH_LONG
                                ).show()
                                connText.text = "No Connection"
                            }
                            // Clearing the handler ends this attempt; a later refreshSpeed creates
                            // a new one.
                            getSpeedTestHostsHandler = null

                            return@Runnable
                        }
                    }

                } catch (e: NullPointerException) {
                    // Any exception while waiting, including a NullPointerException, ends the
                    // attempt the same way as the timeout: a toast, a "No Connection" label and a
                    // cleared handler.
                    e.printStackTrace()
                    runOnUiThread {
                        Toast.makeText(
                            applicationContext,
                            "No Connection...",
                            Toast.LENGTH_LONG
                        ).show()
                        connText.text = "No Connection"
                    }
                    getSpeedTestHostsHandler = null
                    return@Runnable
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread {
                        Toast.makeText(
                            applicationContext,
                            "No Connection...",
                            Toast.LENGTH_LONG
                        ).show()
                        connText.text = "No Connection"

                    }
                    getSpeedTestHostsHandler = null
                    return@Runnable
                }

                // Reads the host maps once. If onDestroy has cleared the handler, these safe calls
                // give null and the check below ends the thread without a message.
                val mapKey = getSpeedTestHostsHandler?.getMapKey()
                val mapValue = getSpeedTestHostsHandler?.getMapValue()
                val selfLat = getSpeedTestHostsHandler?.getSelfLat()
                val selfLon = getSpeedTestHostsHandler?.getSelfLon()

                if (mapKey == null || mapValue == null || selfLat == null || selfLon == null) {
                    return@Runnable
                }

                // The device's own position from the handler, used as the origin for distanceTo,
                // which measures in metres.
                var selfLocation = Location("Source")
                selfLocation.latitude = selfLat
                selfLocation.longitude = selfLon
                // Only hosts closer than this distance (in metres) are picked
                var tmpDistance = 1.9349458E7
                // This local shadows the companion position and stays at key 0 when no host passes
                // the distance check. For example, hosts at 800 km and 300 km end with the 300 km
                // key, because each closer host lowers tmpDistance.
                var position = 0
                for (key in mapKey.keys) {
                    // Field 5 is compared with the skip set, and fields 0 and 1 are read as
                    // latitude and longitude, so each map value is a list of strings in that
                    // layout.
                    if (tempBlackList!!.contains(mapValue[key]!![5])) {
                        continue
                    } else {
                        val destination = mapValue[key]
                        val destinationLocation = Location("Dest")
                        destinationLocation.latitude = destination!![0].toDouble()
                        destinationLocation.longitude = destination[1].toDouble()
                        val distance =
                            selfLocation.distanceTo(destinationLocation).toDouble()
                        if (tmpDistance > distance) {
                            position = key
                            tmpDistance = distance
                        }
                    }
                }
                // mapKey gives the test URL for the chosen key and mapValue gives its details;
                // both maps are looked up with the same integer key.
                val testAddr = mapKey[position]
                val hostDetails = mapValue[position]

                // No entry for the chosen key means there is no usable host, so the thread shows a
                // toast and stops without testing.
                if (hostDetails == null) {
                    runOnUiThread {
                        Toast.makeText(
                            applicationContext,
                            "There was a problem in getting Host Location. Try again later.",
                            Toast.LENGTH_SHORT
                        ).show()

                    }
                    return@Runnable
                }

                runOnUiThread {
                    ping.text = "0 ms"
                    download.text = "0 Mbps"
                    upload.text = "0 Mbps"
                    speedview.speedTo(0f)
                }

                val tmpPing = ArrayList<Double>()
                val tmpDl = ArrayList<Double>()
                val tmpUl = ArrayList<Double>()

                // Field 6 holds the host with a port; the ":8080" suffix is removed before it is
                // passed to PingTest.
                val  pingTest = PingTest(hostDetails[6].replace(":8080", ""), 6)

                // Drops the last path segment of the test URL to get the address for the download
                // test, so "a/b/upload.php" becomes "a/b/".
                val downloadAddr: String? = if (testAddr != null) {
                    val urlParts = testAddr.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    testAddr.replace(urlParts[urlParts.size - 1], "")
                } else {
                    null
                }

                val downloadTest = DownloadSpeedTest(downloadAddr)


                val uploadTest = UploadSpeedTest(testAddr)


                // Each stage has a started flag and a finished flag. A stage starts only after the
                // previous stage's finished flag is set, so ping, download and upload never
                // overlap.
                var pingTestStarted = false
                var pingTestFinished = false

                var downloadTestStarted = false
                var downloadTestFinished = false

                var uploadTestStarted = false
                var uploadTestFinished = false
                // Each pass starts whatever stage is due and reports live or final readings. It
                // then refreshes the finished flags and sleeps.
                do {
                    if (!pingTestStarted) {
                        pingTest.start()
                        runOnUiThread {
                            connText.visibility = View.GONE
                            connAnim.visibility = View.GONE
                            speedview.visibility = View.VISIBLE
                        }
                        pingTestStarted = true

                    }
                    // Finished flags are refreshed at the end of a pass, so the next stage starts
                    // on the pass after the previous test reports isFinished. That is the same
                    // pass that first shows the previous stage's final value.
                    if (pingTestFinished && !downloadTestStarted) {
                        downloadTest.start()
                        downloadTestStarted = true


                    }

                    if (downloadTestFinished && !uploadTestStarted) {
                        uploadTest.start()
                        uploadTestStarted = true


                    }
                    // "#" prints whole milliseconds, so 23.6 becomes 24.
                    val df = DecimalFormat("#")
                    // While the ping runs, each instant round-trip time is recorded and shown.
                    // Once it finishes, the average is shown, and an average of exactly 0.0 is
                    // treated as a failed ping and only logged.
                    if (!pingTestFinished) {
                        tmpPing.add(pingTest.instantRtt)

                        runOnUiThread {
                            ping.text = df.format(pingTest.instantRtt) + " ms"
                        }
                    } else {
                        if (pingTest.avgRtt == 0.0) {
                            println("Ping error...")
                        } else {
                            runOnUiThread {
                                ping.text = df.format(pingTest.avgRtt) + " ms"
                            }
                        }
                    }

                    if (pingTestFinished) {
                        if (!downloadTestFinished) {
                            val instantDownloadRate = downloadTest.instantDownloadRate
                            tmpDl.add(instantDownloadRate)
                            // The instant rate also sets the gauge position; for example, 20 Mbps
                            // gives 120.
                            SpeedTestActivity.position = getPositionByRate(instantDownloadRate)

                            runOnUiThread {
                                speedview.speedTo(downloadTest.instantDownloadRate.toFloat())
                                download.text = dec.format(downloadTest.instantDownloadRate) + " Mbps"
                            }

                            lastPosition = SpeedTestActivity.position
                        } else {
                            // A final rate of 0.0 is treated as a failed download and only logged,
                            // which leaves the last instant rate on screen.
                            if (downloadTest.finalDownloadRate == 0.0) {
                                println("Download error...")
                            } else {
                                runOnUiThread {
                                    download.text = dec.format(downloadTest.finalDownloadRate) + " Mbps"
                                }
                            }
                        }
                    }

                    if (downloadTestFinished) {
                        // The upload branch mirrors the download branch, reading UploadSpeedTest's
                        // instant and final rates.
                        if (!uploadTestFinished) {
                            val instantUploadRate = uploadTest.instantUploadRate
                            tmpUl.add(instantUploadRate)
                            SpeedTestActivity.position = getPositionByRate(instantUploadRate)

                            runOnUiThread {
                                speedview.speedTo(uploadTest.instantUploadRate.toFloat())
                                upload.text = dec.format(uploadTest.instantUploadRate) + " Mbps"
                            }

                            lastPosition = SpeedTestActivity.position

                        } else {
                            if (uploadTest.finalUploadRate == 0.0) {
                                println("Upload error...")
                            } else {
                                runOnUiThread {
                                    upload.text = dec.format(uploadTest.finalUploadRate) + " Mbps"
                                }
                            }
                        }
                    }

                    // Ends on the pass after the upload finishes, once its final rate is shown.
                    if (pingTestFinished && downloadTestFinished && uploadTestFinished) {
                        break
                    }

                    if (pingTest.isFinished) {
                        pingTestFinished = true
                    }
                    if (downloadTest.isFinished) {
                        downloadTestFinished = true
                    }
                    if (uploadTest.isFinished) {
                        uploadTestFinished = true
                    }
                    // Sleeps 300 ms per pass during the ping and 100 ms otherwise, which sets how
                    // often the labels and gauge refresh.
                    if (pingTestStarted && !pingTestFinished) {
                        try {
                            Thread.sleep(300)
                        } catch (e: InterruptedException) {
                        }

                    } else {
                        try {
                            Thread.sleep(100)
                        } catch (e: InterruptedException) {
                        }

                    }
                } while (!isDestroyed)
                // Runs after the loop breaks at the end of the upload or stops because the
                // activity is destroyed, and returns the gauge needle to zero.
                runOnUiThread {
                    speedview.speedTo(0f)
                }


            }
        })
        testThread?.start()
    }


    /**
     * Maps a rate in Mbps to a gauge position on a piecewise linear scale that joins up at each
     * step: 1 gives 30, 10 gives 90, 30 gives 150, 50 gives 180 and 100 gives 240. Inside a band,
     * 40 gives (40 - 30) * 1.5 + 150 = 165. Fractions are cut off by toInt, and any rate above 100
     * gives 0.
     */
    fun getPositionByRate(rate: Double): Int {
        return if (rate <= 1) {
            (rate * 30).toInt()
        } else if (rate <= 10) {
            (rate * 6).toInt() + 30
        } else if (rate <= 30) {
            ((rate - 10) * 3).toInt() + 90
        } else if (rate <= 50) {
            ((rate - 30) * 1.5).toInt() + 150
        } else if (rate <= 100) {
            ((rate - 50) * 1.2).toInt() + 180
        } else {
            0
        }

    }

    /**
     * Requests the Facebook ad. onAdLoaded shows its container and fills it through inflateAd,
     * while onError hides that container, shows admobNativeView and calls loadAdmobNativeAd.
     */
    private fun loadNativeAd() {

        fbnativeAd = NativeAd(this, getString(R.string.fb_native_speed))

        // Set a listener to get notified on changes or when the user interact with the ad.
        fbnativeAd!!.setAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {
                // Native ad finished downloading all assets
            }

            override fun onError(ad: Ad, adError: AdError) {
                findViewById<FrameLayout>(R.id.admobNativeView).visibility = View.VISIBLE
                findViewById<NativeAdLayout>(R.id.native_ad_container).visibility = View.GONE
                loadAdmobNativeAd()

            }

            override fun onAdLoaded(ad: Ad) {
                findViewById<FrameLayout>(R.id.admobNativeView).visibility = View.GONE
                findViewById<NativeAdLayout>(R.id.native_ad_container).visibility = View.VISIBLE
                // Ignores a callback for any ad other than the one held in fbnativeAd.
                if (fbnativeAd == null || fbnativeAd !== ad) {
                    return
                }
                // Inflate Native Ad into Container
                inflateAd(fbnativeAd!!)

            }

            override fun onAdClicked(ad: Ad) {
                // Native ad clicked

            }

            override fun onLoggingImpression(ad: Ad) {
                // Native ad impression

            }
        })

        // Initiate a request to load an ad.
        fbnativeAd!!.loadAd()
    }

    /**
     * Builds the Facebook ad view inside native_ad_container, fills its text from the ad, and
     * registers the title, call-to-action button and media for clicks.
     */
    private fun inflateAd(nativeAd: NativeAd) {

        // Detaches the ad from any earlier views before it is bound to the new layout.
        nativeAd.unregisterView()

        // Add the Ad view into the ad container.
        fbnativeAdLayout = findViewById<NativeAdLayout>(R.id.native_ad_container)
        val inflater = LayoutInflater.from(this@SpeedTestActivity)
        // Inflate the Ad view.
        fbadView = inflater.inflate(R.layout.mainscreen_fb_native, fbnativeAdLayout, false) as ConstraintLayout

        fbnativeAdLayout?.addView(fbadView)

        val adChoicesContainer = findViewById<LinearLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(this@SpeedTestActivity, nativeAd, fbnativeAdLayout)


        adOptionsView.setIconColor(Color.parseColor("#000000"))
        // Cleared first so that inflating again leaves a single AdOptionsView in the container.
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdIcon = findViewById<AdIconView>(R.id.native_ad_icon)
        val nativeAdTitle = findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia = findViewById<MediaView>(R.id.native_ad_media)
        val nativeAdSocialContext = findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = findViewById<Button>(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdTitle.text = nativeAd.getAdvertiserName()
        nativeAdBody.text = nativeAd.getAdBodyText()
        nativeAdSocialContext.text = nativeAd.getAdSocialContext()
        // The button text is still set when the button is hidden; INVISIBLE keeps its space in the
        // layout.
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.getAdCallToAction()
        sponsoredLabel.text = nativeAd.getSponsoredTranslation()

        // Create a list of clickable views
        val clickableViews = ArrayList<View>()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        clickableViews.add(nativeAdMedia)

        // Register the title, CTA button and media to listen for clicks.
        nativeAd.registerViewForInteraction(
            fbadView, nativeAdMedia, nativeAdIcon as MediaView, clickableViews
        )


    }

    /**
     * Binds a loaded AdMob ad to the view. Each asset view is registered with adView, filled from
     * the ad, and hidden when the ad lacks that asset.
     */
    private fun populateUnifiedNativeAdView(
        nativeAd: UnifiedNativeAd,
        adView: UnifiedNativeAdView
    ) {

        val mediaView = adView.findViewById<com.google.android.gms.ads.formats.MediaView>(R.id.ad_media)
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY)
        adView.setMediaView(mediaView)


        adView.setHeadlineView(adView.findViewById(R.id.ad_headline))
        adView.setBodyView(adView.findViewById(R.id.ad_body))
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action))
        adView.setIconView(adView.findViewById(R.id.ad_app_icon))


        (adView.getHeadlineView() as TextView).text = nativeAd.getHeadline()



        // A missing body or call to action becomes INVISIBLE so the layout keeps its shape, while
        // a missing icon becomes GONE and frees its space.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().visibility = View.INVISIBLE
        } else {
            adView.getBodyView().visibility = View.VISIBLE
            (adView.getBodyView() as TextView).text = nativeAd.getBody()
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().visibility = View.INVISIBLE
        } else {
            adView.getCallToActionView().visibility = View.VISIBLE
            (adView.getCallToActionView() as Button).text = nativeAd.getCallToAction()
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().visibility = View.GONE
        } else {
            (adView.getIconView() as ImageView).setImageDrawable(
                nativeAd.getIcon().getDrawable()
            )
            adView.getIconView().visibility = View.VISIBLE
        }


        // Called after the asset views are registered, so the ad is bound to views that are
        // already set.
        adView.setNativeAd(nativeAd)

        nativeAd.getVideoController()

    }

    /**
     * Fallback path from the Facebook onError callback; the loaded ad replaces whatever is in
     * admobNativeView.
     */
    private fun loadAdmobNativeAd() {
        //Initializing admob native ad
        val builder = AdLoader.Builder(this, getString(R.string.admob_native))
        builder.forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            //Called when UnifiedNativeAd is loaded
            override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {

                // The previous ad is destroyed before the field is overwritten, so only the
                // displayed ad is held.
                if (nativeAd != null) {
                    nativeAd?.destroy()
                }
                nativeAd = ad
                // Inflated without a parent because it is added to admobNativeView below, after
                // the frame is cleared.
                val adView = layoutInflater.inflate(R.layout.admob_native, null) as UnifiedNativeAdView

                populateUnifiedNativeAdView(ad, adView)
                findViewById<FrameLayout>(R.id.admobNativeView).removeAllViews()
                findViewById<FrameLayout>(R.id.admobNativeView).addView(adView)

            }
        })

        val request = AdRequest.Builder().build()

        //Loads admob native ad
        builder.build().loadAd(request)

    }

    /**
     * Logs a SELECT_CONTENT event naming this screen; onCreate calls it once each time the
     * activity is created.
     */
    fun setFirebaseAnalyticsEvent() {
        val analytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "2")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SpeedTestScreen")
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Hit")
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }
}
