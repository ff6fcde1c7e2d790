package com.velsaro.wifianalyzerapp.ads

import android.app.Activity
import android.content.Intent
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.velsaro.wifianalyzerapp.R
import com.velsaro.wifianalyzerapp.utils.AppUtils

/**
 * The AdMob interstitial shared by screen changes. It is loaded ahead of its use while ads have not
 * been removed; when none is loaded the next step runs at once.
 */
private object Interstitial {
    private var ad: InterstitialAd? = null

    fun showThen(activity: Activity, next: () -> Unit) {
        if (AppUtils.getBillingStatus(activity)) {
            next()
            return
        }
        val loaded = ad
        if (loaded != null && loaded.isLoaded) {
            loaded.setAdListener(object : AdListener() {
                override fun onAdClosed() {
                    next()
                    load(activity)
                }
            })
            loaded.show()
        } else {
            next()
            load(activity)
        }
    }

    private fun load(activity: Activity) {
        val interstitial = InterstitialAd(activity.applicationContext)
        interstitial.setAdUnitId(activity.getString(R.string.admob_interstitial))
        interstitial.loadAd(AdRequest.Builder().build())
        ad = interstitial
    }
}

/**
 * Shows the interstitial before the next screen opens.
 */
class InterstitalAdsFront {
    fun startActivityMadiationClose(activity: Activity, intent: Intent) {
        Interstitial.showThen(activity) { activity.startActivity(intent) }
    }
}

/**
 * Shows the interstitial before this screen closes.
 */
class InterstitalAdsBack {
    fun adMobShowCloseOnly(activity: Activity) {
        Interstitial.showThen(activity) { activity.finish() }
    }
}
