/*
 * Lets the user choose an hour and minute for a Wi‑Fi "on" alarm and a Wi‑Fi "off" alarm, switch
 * each one on or off, and then commit them as broadcasts to AlarmReciever under two separate
 * request codes. init reads the saved times and switch states from the default SharedPreferences
 * into the hour, minute and flag fields, and uses them to draw the "HH:mm" labels and the greyed
 * or active look. The picker callback and the two switch handlers then change those same fields,
 * and setTimerFunc reads them to schedule or skip each alarm before closing the screen. A live
 * clock is refreshed by a time-tick receiver that exists between onStart and onStop. Users without
 * billing status see a Facebook native ad, and an AdMob native ad replaces it if that ad fails.
 */
package com.velsaro.wifianalyzerapp.ui.activities

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.util.Log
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
import androidx.preference.PreferenceManager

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
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.velsaro.wifianalyzerapp.R
import com.velsaro.wifianalyzerapp.ads.InterstitalAdsBack
import com.velsaro.wifianalyzerapp.reciever.AlarmReciever
import com.velsaro.wifianalyzerapp.utils.AppUtils
import com.velsaro.wifianalyzerapp.utils.Constants
import com.velsaro.wifianalyzerapp.utils.WifiAlarmUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Also acts as the TimePickerDialog listener, so one onTimeSet call serves both pickers, and
 * wifiOnTimePickerOpened tells them apart.
 */
class WifiOnOffActivity : AppCompatActivity(), TimePickerDialog.OnTimeSetListener {

    /**
     * Is null until the first onStart, and a new instance replaces it on every onStart, so each
     * start registers exactly one receiver for the matching onStop to remove.
     */
    var currentTimeBroadcastReciever: BroadcastReceiver? = null
    internal var nativeAd: UnifiedNativeAd? = null
    var interstitalAdsBack: InterstitalAdsBack? = null
    /**
     * Chooses which schedule onTimeSet writes to, and holds the value from whichever picker opener
     * ran last.
     */
    var wifiOnTimePickerOpened = false
    /**
     * True means the on-alarm is active. It mirrors the WIFI_ON_SWITCH preference, which counts as
     * true when missing, and setTimerFunc reads it to decide whether to schedule.
     */
    var isWifiOnSwitchEnabled = true
    var isWifiOffSwitchEnaled = true
    private val milDay: Long = AlarmManager.INTERVAL_DAY
    var fbadView: ConstraintLayout? = null
    var fbnativeAdLayout: NativeAdLayout? = null
    private var fbnativeAd: NativeAd? = null

    /**
     * The 9:01 default applies only until init overwrites it with the stored value, which falls
     * back to the same 9 and 1.
     */
    var wifiOnhour = 9
    var wifiOnminuteSet = 1

    /**
     * The 23:01 default works the same way: init replaces it with the stored value or the same
     * fallback.
     */
    var wifiOffhour = 23
    var wifiOffminuteSet = 1


    /**
     * Formats the live clock as a zero-padded 24-hour time, so 9:05 in the evening shows as
     * "21:05".
     */
    private val _sdfWatchTime: SimpleDateFormat = SimpleDateFormat("HH:mm")

    /**
     * These preference keys store the switch states. init reads them, and wifiOnSwitch and
     * wifiOffSwitch write them.
     */
    val WIFI_ON_SWITCH = "onswitch"
    val WIFI_OFF_SWITCH = "offswitch"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_on_off)

        // Fills the clock straight away, because the time-tick broadcast only arrives at minute
        // boundaries and the label would otherwise stay empty until then.
        val timeString = _sdfWatchTime.format(Date())
        val timeTv: TextView = findViewById(R.id.timeTv)
        timeTv.text = timeString

        init()
        // Loads ads only when the billing status check returns false.
        if (!AppUtils.getBillingStatus(this)) {
            loadNativeAd()
        }
        setFirebaseAnalyticsEvent()


    }

    /**
     * Must run after setContentView, because every step looks up views in the inflated layout.
     */
    fun init() {

        interstitalAdsBack = InterstitalAdsBack()

        // restore the saved alarm times
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        wifiOnhour = sp.getInt(Constants.WIFI_ON_HOUR, 9)
        wifiOnminuteSet = sp.getInt(Constants.WIFI_ON_MINUTE, 1)
        wifiOffhour = sp.getInt(Constants.WIFI_OFF_HOUR, 23)
        wifiOffminuteSet = sp.getInt(Constants.WIFI_OFF_MINUTE, 1)

        // Pads each part by hand to two digits, so the stored 9 and 1 show as "09:01", and 23 with
        // 15 shows as "23:15".
        var on_h_s: String = wifiOnhour.toString()
        var on_m_s: String = wifiOnminuteSet.toString()
        if (wifiOnhour < 10) {
            on_h_s = "0${on_h_s}"
        }
        if (wifiOnminuteSet < 10) {
            on_m_s = "0${on_m_s}"
        }
        val timings_on: TextView = findViewById(R.id.wifionTime)
        timings_on.text = on_h_s + ":" + on_m_s


        var off_h_s: String = wifiOffhour.toString()
        var off_m_s: String = wifiOffminuteSet.toString()
        if (wifiOffhour < 10) {
            off_h_s = "0${off_h_s}"
        }
        if (wifiOffminuteSet < 10) {
            off_m_s = "0${off_m_s}"
        }
        val timings_off: TextView = findViewById(R.id.wifioffTime)
        timings_off.text = off_h_s + ":" + off_m_s

        // reflect the saved state of the switches

        // ------------------WIFI ON -------------------------------

        if (!sp.getBoolean(WIFI_ON_SWITCH, true)) {
            // This branch runs only when the stored switch is explicitly false. A missing key
            // counts as true and leaves the views as they were inflated, so the field must be
            // reset here to stay in step with the screen.
            isWifiOnSwitchEnabled = false
            findViewById<ImageView>(R.id.wifiOnSwitch)
                    .setImageResource(R.drawable.switch_off)

            findViewById<ImageView>(R.id.alarmOnimg)
                    .setImageResource(R.drawable.alarm_off)

            var wifi_tv = findViewById<TextView>(R.id.wifionTv)
            wifi_tv.setTextColor(resources.getColor(R.color.textgray))


            timings_on.setTextColor(resources.getColor(R.color.textgray))
            timings_on.setEnabled(false)


        }

        //----------------- WIFI OFF---------------------------

        if (!sp.getBoolean(WIFI_OFF_SWITCH, true)) {
            // This mirrors the on-switch branch for the off schedule, using the off-side views and
            // flag.
            isWifiOffSwitchEnaled = false
            findViewById<ImageView>(R.id.wifiOffSwitch)
                    .setImageResource(R.drawable.switch_off)

            findViewById<ImageView>(R.id.alarmOffimg)
                    .setImageResource(R.drawable.alarm_off)

            val wifi_tv = findViewById<TextView>(R.id.wifioffTv)
            wifi_tv.setTextColor(resources.getColor(R.color.textgray))


            timings_off.setTextColor(resources.getColor(R.color.textgray))
            timings_off.setEnabled(false)

        }
        val backIV = findViewById<ImageView>(R.id.backImg)
        // The back arrow makes the same interstitial call as the system back key, so both exits
        // behave the same way.
        backIV.setOnClickListener(View.OnClickListener {
            interstitalAdsBack?.adMobShowCloseOnly(this)
        })

    }

    /**
     * super is not called, so the activity closes only if adMobShowCloseOnly finishes it.
     */
    override fun onBackPressed() {
        interstitalAdsBack?.adMobShowCloseOnly(this)
    }

    override fun onStart() {
        super.onStart()

        currentTimeBroadcastReciever = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                // The !! throws if a broadcast arrives without an action. Only ACTION_TIME_TICK is
                // registered, so the when has a single branch.
                when (intent.action!!) {
                    Intent.ACTION_TIME_TICK -> {
                        findViewById<TextView>(R.id.timeTv).text = _sdfWatchTime.format(Date())
                    }
                }
            }
        }

        // ACTION_TIME_TICK is sent once a minute and only to receivers registered at runtime,
        // which is why the receiver is registered here rather than in the manifest.
        registerReceiver(currentTimeBroadcastReciever, IntentFilter(Intent.ACTION_TIME_TICK))
    }

    override fun onStop() {
        super.onStop()
        // The field keeps pointing at the unregistered receiver after onStop. The next onStart
        // replaces it before registering again.
        currentTimeBroadcastReciever?.let {
            unregisterReceiver(it)
        }
    }

    /**
     * Sets the flag before showing the picker so onTimeSet stores the result as the on-time. The
     * dialog opens at the current clock time, not the saved one, and the final true selects
     * 24-hour mode.
     */
    fun openWifiOnTimepicker(view: View) {

        wifiOnTimePickerOpened = true

        val now = Calendar.getInstance()
        val tpd = TimePickerDialog.newInstance(
                this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true
        )
        tpd.setVersion(TimePickerDialog.Version.VERSION_2)
        tpd.setAccentColor(resources.getColor(R.color.button_blue))
        tpd.show(supportFragmentManager, "TimePickerDialog")
    }

    /**
     * Clears the flag so the chosen time goes to the off schedule. The listener is passed to
     * newInstance and set again below.
     */
    fun openWifiOffTimePicker(view: View) {

        wifiOnTimePickerOpened = false

        val now = Calendar.getInstance()
        val tpd = TimePickerDialog.newInstance(
                this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true
        )
        tpd.setVersion(TimePickerDialog.Version.VERSION_2)
        tpd.setAccentColor(resources.getColor(R.color.button_blue))
        tpd.setOnTimeSetListener(this)
        tpd.show(supportFragmentManager, "TimePickerDialog")
    }

    /**
     * Ignores the seconds value. It only updates the in-memory fields and the label, and nothing
     * is scheduled until setTimerFunc runs. For example, hour 7 and minute 5 on the on-picker show
     * "07:05".
     */
    override fun onTimeSet(view: TimePickerDialog?, hourOfDay: Int, minute: Int, second: Int) {

        Log.d("timecheck", minute.toString())
        // Relies on the last opener having set the flag. Any picker result without an on-picker
        // open goes to the off schedule.
        if (wifiOnTimePickerOpened) {

            wifiOnhour = hourOfDay
            wifiOnminuteSet = minute
            var on_h_s: String = hourOfDay.toString()
            var on_m_s: String = minute.toString()

            if (hourOfDay < 10) {
                on_h_s = "0${on_h_s}"
            }
            if (minute < 10) {
                on_m_s = "0${on_m_s}"
            }
            val timings_on: TextView = findViewById(R.id.wifionTime)
            timings_on.text = on_h_s + ":" + on_m_s
        } else {

            wifiOffhour = hourOfDay
            wifiOffminuteSet = minute
            var off_h_s: String = hourOfDay.toString()
            var off_m_s: String = minute.toString()
            if (hourOfDay < 10) {
                off_h_s = "0${off_h_s}"


            }
            if (minute < 10) {
                off_m_s = "0${off_m_s}"
            }
            val timings_off: TextView = findViewById(R.id.wifioffTime)
            timings_off.text = off_h_s + ":" + off_m_s
        }
    }

    /**
     * Works as a toggle. Turning the schedule off greys the views, cancels the pending on-alarm
     * and saves false. Turning it on only restores the look and saves true, and the alarm is
     * scheduled again only when setTimerFunc runs.
     */
    fun wifiOnSwitch(view: View) {

        val context = this

        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sp.edit()

        if (isWifiOnSwitchEnabled) {

            isWifiOnSwitchEnabled = false

            findViewById<ImageView>(R.id.wifiOnSwitch)
                    .setImageResource(R.drawable.switch_off)

            findViewById<ImageView>(R.id.alarmOnimg)
                    .setImageResource(R.drawable.alarm_off)

            val wifi_tv = findViewById<TextView>(R.id.wifionTv)
            wifi_tv.setTextColor(resources.getColor(R.color.textgray))
            findViewById<TextView>(R.id.wifionTime)
                    .setTextColor(resources.getColor(R.color.textgray))
            findViewById<TextView>(R.id.wifionTime).setEnabled(false)

            // To cancel, this PendingIntent must match the scheduled one. It uses the same
            // receiver class and the same WIFI_ON_ALARM request code, and Intent matching ignores
            // extras, so leaving out the "on" extra still finds it.
            val i = Intent(context, AlarmReciever::class.java)
            val pi = PendingIntent.getBroadcast(
                    context, Constants.WIFI_ON_ALARM, i, PendingIntent.FLAG_UPDATE_CURRENT
            )
            WifiAlarmUtils().cancelAlarm(context, pi)
            // Saving the state lets init show the same switch position the next time the screen
            // opens.
            editor.putBoolean(WIFI_ON_SWITCH, false)
            editor.apply()

        } else {
            isWifiOnSwitchEnabled = true

            findViewById<ImageView>(R.id.wifiOnSwitch)
                    .setImageResource(R.drawable.switch_on)

            findViewById<ImageView>(R.id.alarmOnimg)
                    .setImageResource(R.drawable.alarm_on)

            val wifi_tv = findViewById<TextView>(R.id.wifionTv)
            wifi_tv.setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.wifionTime)
                    .setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.wifionTime).setEnabled(true)

            editor.putBoolean(WIFI_ON_SWITCH, true)
            editor.apply()
        }
    }

    /**
     * Toggles the off schedule in the same way as wifiOnSwitch, using the off-side views, the
     * WIFI_OFF_ALARM request code and the WIFI_OFF_SWITCH key.
     */
    fun wifiOffSwitch(view: View) {

        val context = this

        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sp.edit()
        if (isWifiOffSwitchEnaled) {
            isWifiOffSwitchEnaled = false

            findViewById<ImageView>(R.id.wifiOffSwitch)
                    .setImageResource(R.drawable.switch_off)

            findViewById<ImageView>(R.id.alarmOffimg)
                    .setImageResource(R.drawable.alarm_off)

            val wifi_tv = findViewById<TextView>(R.id.wifioffTv)
            wifi_tv.setTextColor(resources.getColor(R.color.textgray))
            findViewById<TextView>(R.id.wifioffTime)
                    .setTextColor(resources.getColor(R.color.textgray))
            findViewById<TextView>(R.id.wifioffTime).setEnabled(false)

            // Only the request code separates this PendingIntent from the on-alarm one, since both
            // target AlarmReciever.
            val i = Intent(context, AlarmReciever::class.java)
            val pi = PendingIntent.getBroadcast(
                    context, Constants.WIFI_OFF_ALARM, i, PendingIntent.FLAG_UPDATE_CURRENT
            )
            WifiAlarmUtils().cancelAlarm(context, pi)
            editor.putBoolean(WIFI_OFF_SWITCH, false)
            editor.apply()

        } else {
            isWifiOffSwitchEnaled = true

            findViewById<ImageView>(R.id.wifiOffSwitch)
                    .setImageResource(R.drawable.switch_on)

            findViewById<ImageView>(R.id.alarmOffimg)
                    .setImageResource(R.drawable.alarm_on)

            val wifi_tv = findViewById<TextView>(R.id.wifioffTv)
            wifi_tv.setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.wifioffTime)
                    .setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.wifioffTime).setEnabled(true)

            editor.putBoolean(WIFI_OFF_SWITCH, true)
            editor.apply()
        }

    }

    /**
     * Schedules each enabled alarm from the current in-memory time fields and skips disabled ones.
     * It then records whether at least one alarm is set and closes the screen.
     */
    fun setTimerFunc(view: View) {

        // On Alarm
        if (isWifiOnSwitchEnabled) {
            val context = this
            val i = Intent(context, AlarmReciever::class.java)
            // The extra key ("on" or "off") carries the request code, which lets the receiver tell
            // the two alarms apart. The request code below keeps their PendingIntents separate.
            i.putExtra("on", Constants.WIFI_ON_ALARM)
            // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with this request code and
            // replaces its extras with the new ones.
            val pi = PendingIntent.getBroadcast(
                    context, Constants.WIFI_ON_ALARM, i, PendingIntent.FLAG_UPDATE_CURRENT
            )
            WifiAlarmUtils().SetWifiAlarm(context, wifiOnhour, wifiOnminuteSet, Constants.WIFI_ON_ALARM, pi)
        }

        // Off Alarm
        if (isWifiOffSwitchEnaled) {
            val context = this
            val i = Intent(context, AlarmReciever::class.java)
            i.putExtra("off", Constants.WIFI_OFF_ALARM)
            val pi = PendingIntent.getBroadcast(
                    context, Constants.WIFI_OFF_ALARM, i, PendingIntent.FLAG_UPDATE_CURRENT
            )
            WifiAlarmUtils().SetWifiAlarm(context, wifiOffhour, wifiOffminuteSet, Constants.WIFI_OFF_ALARM, pi)
        }

        val context = this
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sp.edit()

        // WIFI_SET becomes true if either switch is enabled, and false only when both are off, as
        // when both toggles were turned off before pressing set.
        if (isWifiOnSwitchEnabled || isWifiOffSwitchEnaled) {
            editor.putBoolean(Constants.WIFI_SET, true)
            editor.apply()
            Toast.makeText(context, "Wi-Fi alarm set!", Toast.LENGTH_SHORT).show()
        } else {
            editor.putBoolean(Constants.WIFI_SET, false)
            editor.apply()
            Toast.makeText(context, "Wi-Fi alarm not set!", Toast.LENGTH_SHORT).show()
        }
        // Closes the screen in both cases, so the toast is the only feedback the user gets.
        finish()
    }

    fun CancelAlarm(context: Context) {
        val i = Intent(context, AlarmReciever::class.java)
        val pi = PendingIntent.getBroadcast(context, 0, i, 0)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pi)
    }

    /*
    * //  Loads Facebook native ad
* */
    private fun loadNativeAd() {
        // The placement ID comes from a string resource. The field keeps the ad so the callbacks
        // can compare against it and onDestroy can release it.
        fbnativeAd = NativeAd(this, getString(R.string.fb_native_other))


        fbnativeAd!!.setAdListener(object : NativeAdListener {

            override fun onMediaDownloaded(ad: Ad) {

            }

            // On any Facebook failure it swaps the visible containers and requests an AdMob native
            // ad instead.
            override fun onError(ad: Ad, adError: AdError) {
                // Ad error callback: fall back to the AdMob native ad

                findViewById<FrameLayout>(R.id.admobNativeView).visibility = View.VISIBLE
                findViewById<NativeAdLayout>(R.id.native_ad_container).visibility = View.GONE
                loadAdmobNativeAd()
            }

            override fun onAdLoaded(ad: Ad) {
                // Ad loaded callback

                findViewById<FrameLayout>(R.id.admobNativeView).visibility = View.GONE
                findViewById<NativeAdLayout>(R.id.native_ad_container).visibility = View.VISIBLE

                // Ignores load callbacks that belong to an ad other than the one currently held,
                // so a replaced request cannot fill the layout.
                if (fbnativeAd == null || fbnativeAd !== ad) {
                    return
                }
                // Inflate Native Ad into Container
                inflateAd(fbnativeAd!!)
            }

            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
            }
        })

        // Request an ad
        fbnativeAd!!.loadAd()
    }

    /**
     * Unregisters the ad's previous view binding first, because registerViewForInteraction below
     * binds it again.
     */
    private fun inflateAd(nativeAd: NativeAd) {
        nativeAd.unregisterView()

        // Add the Ad view into the ad container.
        fbnativeAdLayout = findViewById(R.id.native_ad_container)
        val inflater = LayoutInflater.from(this)
        // Inflate the Ad view.
        fbadView = inflater.inflate(R.layout.mainscreen_fb_native, fbnativeAdLayout, false) as ConstraintLayout
        // Appends the inflated ad view to the container. The lookups below use the activity's
        // findViewById, which searches the whole view tree, including this newly added view.
        fbnativeAdLayout?.addView(fbadView)

        // Add the AdOptionsView
        val adChoicesContainer: LinearLayout = findViewById(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(this, nativeAd, fbnativeAdLayout)
        adOptionsView.setIconColor(Color.parseColor("#000000"))
        // Clearing the container first ensures it holds exactly one options view.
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
        nativeAdTitle.setText(nativeAd.getAdvertiserName()) // Title
        nativeAdBody.setText(nativeAd.getAdBodyText()) //Body
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext()) // Social Context
        // INVISIBLE keeps the button's space in the layout, so the card's size does not change
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE) // Call To Action
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction()); // CTA Text
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation()) //Sponsored

        // Register the title, CTA button and media view to listen for clicks.
        val clickableViews: ArrayList<View> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        clickableViews.add(nativeAdMedia)

        // Only the title, the call-to-action button and the media view respond to clicks, and the
        // icon view is passed as the ad's icon.
        nativeAd.registerViewForInteraction(fbadView, nativeAdMedia, nativeAdIcon, clickableViews)

    }

    /*
   * //  Populates the Unified Native Ad View
   * */

    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {

        //Map the MediaView from the layout to the media asset in the native ad

        val ivAd = adView.findViewById<com.google.android.gms.ads.formats.MediaView>(R.id.ad_media)
        // Stretches the media to fill the view without keeping its aspect ratio.
        ivAd.imageScaleType = ImageView.ScaleType.FIT_XY
        adView.mediaView = ivAd

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)

        // The headline and mediaContent are guaranteed to be in every UnifiedNativeAd.
        (adView.headlineView as TextView).setText(nativeAd.headline)

        // A missing body or call to action is hidden with INVISIBLE, which keeps its space. A
        // missing icon uses GONE below, which collapses it.
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).setText(nativeAd.body)
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).setText(nativeAd.callToAction)
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon.drawable
            )
            adView.iconView.visibility = View.VISIBLE
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd)

        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        nativeAd.videoController

    }


    private fun loadAdmobNativeAd() {

        val builder = AdLoader.Builder(this, getString(R.string.admob_native))

        // Each loaded ad destroys the one before it and takes its place in nativeAd, so at most
        // one AdMob ad is held at a time and onDestroy can release it.
        builder.forUnifiedNativeAd { ad: UnifiedNativeAd ->
            // OnUnifiedNativeAdLoadedListener implementation.
            // You must call destroy on old ads when you are done with them,
            // otherwise you will have a memory leak.
            if (nativeAd != null) nativeAd?.destroy()
            nativeAd = ad
            // Inflated without a parent and then added after the container is cleared, so repeated
            // loads do not stack ad views.
            val adView = layoutInflater.inflate(R.layout.admob_native, null) as UnifiedNativeAdView

            populateUnifiedNativeAdView(ad, adView)
            findViewById<FrameLayout>(R.id.admobNativeView).removeAllViews()
            findViewById<FrameLayout>(R.id.admobNativeView).addView(adView)
        }

        builder.build().loadAd(AdRequest.Builder().build())
    }

    /**
     * Releases both ad objects before the activity is destroyed. The safe calls make this a no-op
     * when an ad was never loaded, for example for users with billing status.
     */
    override fun onDestroy() {
        nativeAd?.destroy()
        fbnativeAd?.destroy()
        super.onDestroy()
    }

    /*
    * Firebase analytics event registration
    * */
    fun setFirebaseAnalyticsEvent() {
        // Logs one select-content event with a fixed item ID and name each time onCreate runs.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "5")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "WifiOnoff")
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Hit")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

}
