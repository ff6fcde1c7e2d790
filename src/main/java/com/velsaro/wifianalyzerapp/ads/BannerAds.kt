package com.velsaro.wifianalyzerapp.ads

import android.app.Activity
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.velsaro.wifianalyzerapp.R
import com.velsaro.wifianalyzerapp.utils.AppUtils

/**
 * AdMob banner placed into a screen's banner slot, only while ads have not been removed.
 */
object BannerAds {
    /**
     * "small" asks for a standard banner, any other size for a medium rectangle.
     */
    @JvmStatic
    fun loadAdmobMed(activity: Activity, size: String, layout: RelativeLayout) {
        if (AppUtils.getBillingStatus(activity)) return
        val adView = AdView(activity)
        adView.setAdSize(if (size == "small") AdSize.BANNER else AdSize.MEDIUM_RECTANGLE)
        adView.setAdUnitId(activity.getString(R.string.admob_banner))
        layout.removeAllViews()
        layout.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }
}
