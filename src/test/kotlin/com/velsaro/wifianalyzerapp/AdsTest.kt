/*
 * Robolectric tests of ad behaviour. While ads are not removed, the ping option screen shows the
 * AdMob native view and hides the other container. After setBillingTrue, a freshly built screen
 * shows that container instead. Leaving a screen with no interstitial loaded must finish it
 * straight away.
 */
package com.velsaro.wifianalyzerapp

import android.app.Activity
import android.view.View
import com.velsaro.wifianalyzerapp.ui.activities.PingOptionActivity
import com.velsaro.wifianalyzerapp.ui.activities.WifiAnalyzerActivity
import com.velsaro.wifianalyzerapp.utils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * Idling after setup lets posted work finish before the views are checked.
     */
    private fun pingOption(): Activity = Robolectric.buildActivity(PingOptionActivity::class.java).setup().get()
        .also { TestSupport.idle() }

    private fun visibility(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility

    @Test
    fun nativeAdFallsBackToAdMobWhileUnpaidAndNoneLoadsWhenPaid() {
        val unpaid = pingOption()
        assertEquals(View.GONE, visibility(unpaid, R.id.native_ad_container))
        assertEquals(View.VISIBLE, visibility(unpaid, R.id.admobNativeView))

        // The flag lives in shared preferences, so it outlasts the first screen. Only the newly
        // built screen below reads it.
        AppUtils.setBillingTrue(TestSupport.context)
        assertEquals(View.VISIBLE, visibility(pingOption(), R.id.native_ad_container))
    }

    @Test
    fun leavingAScreenClosesItAtOnceWhenNoInterstitialIsLoaded() {
        val analyzer = Robolectric.buildActivity(WifiAnalyzerActivity::class.java).setup().get()
        // No interstitial has loaded in the test, so the back arrow must finish at once instead of
        // waiting for an ad to close.
        analyzer.findViewById<View>(R.id.backImg).performClick()
        assertTrue(analyzer.isFinishing)
    }
}
