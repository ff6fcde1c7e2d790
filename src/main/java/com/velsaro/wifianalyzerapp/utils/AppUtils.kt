/*
 * Reads the active connection from ConnectivityManager and keeps the ads-removed flag in the app's
 * default SharedPreferences. BannerAds and the interstitial check that flag through
 * getBillingStatus before showing anything.
 */
package com.velsaro.wifianalyzerapp.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import androidx.preference.PreferenceManager

/**
 * Network type of the active connection and the "ads removed" purchase flag.
 */
object AppUtils {
    /**
     * Nothing here clears it. Once setBillingTrue has run, the flag stays true.
     */
    private const val BILLING_KEY = "billing_purchased"

    /**
     * Returns Constants.NOT_CONNECTED, WIFI_CONST, FOURG for LTE and THREEG for any other mobile
     * network.
     */
    @JvmStatic
    fun getNetworkType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        // No active network, or one not yet connected, counts as not connected.
        if (info == null || !info.isConnected) return Constants.NOT_CONNECTED
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> Constants.WIFI_CONST
            // Only the LTE subtype counts as 4G. UMTS, EDGE or any other mobile subtype is
            // reported as THREEG.
            ConnectivityManager.TYPE_MOBILE ->
                if (info.subtype == TelephonyManager.NETWORK_TYPE_LTE) Constants.FOURG else Constants.THREEG
            else -> Constants.NOT_CONNECTED
        }
    }

    @JvmStatic
    fun setBillingTrue(context: Context) {
        // apply() writes to disk later but updates the in-memory value at once, so an immediate
        // getBillingStatus already returns true.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(BILLING_KEY, true).apply()
    }

    @JvmStatic
    fun getBillingStatus(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(BILLING_KEY, false)
    }
}
