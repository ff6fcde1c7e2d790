package com.velsaro.wifianalyzerapp

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** Helpers shared by the tests: the app context, the main looper and the active network. */
object TestSupport {
    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper, advancing its clock by [millis]. */
    fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Runs the main looper until [condition] holds, for work that finishes on other threads. */
    fun waitFor(timeoutMillis: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            assertTrue("condition not met in $timeoutMillis ms", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle(20)
        }
    }

    /** Sets the active network: a ConnectivityManager type and subtype, or none when [type] is null. */
    fun setNetwork(type: Int?, subtype: Int = 0) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(type?.let {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, subtype, true, NetworkInfo.State.CONNECTED)
        })
    }
}
