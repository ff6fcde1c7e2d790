/*
 * The engine's HTTP requests for the public speed-test service reach a SpeedTestServer on loopback
 * port 8080. This works because the http.proxyHost and http.proxyPort properties route Java's HTTP
 * connections through it. setUp starts the server and sets the proxy; tearDown clears the proxy
 * before stopping the server. Tests cover the whole screen run of ping, download and upload, the
 * host lookup and rate threads against a port nothing listens on, an upload the server refuses,
 * and getPositionByRate's gauge angles.
 */
package com.velsaro.wifianalyzerapp

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.github.anastr.speedviewlib.SpeedView
import com.velsaro.wifianalyzerapp.speedtestutils.DownloadSpeedTest
import com.velsaro.wifianalyzerapp.speedtestutils.GetSpeedTestHostsHandler
import com.velsaro.wifianalyzerapp.speedtestutils.UploadSpeedTest
import com.velsaro.wifianalyzerapp.ui.activities.SpeedTestActivity
import com.velsaro.wifianalyzerapp.ui.activities.WifiAnalyzerActivity
import com.velsaro.wifianalyzerapp.ui.activities.WifiOnOffActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import speedtestservice.SpeedTestServer
import java.net.ServerSocket

/** The speed-test screen and its engine, against the loopback stand-in for the public service. */
@RunWith(RobolectricTestRunner::class)
class SpeedTestJobTest {
    /**
     * JUnit makes a new test instance for each test, so each test starts and stops its own server
     * on the same port.
     */
    private val server = SpeedTestServer(8080, 0.0, 0.0)

    @Before
    fun setUp() {
        server.start()
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", "8080")
    }

    @After
    fun tearDown() {
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        server.stop()
    }

    /**
     * Binds a free port and closes it at once, leaving a port number that nothing in the test
     * listens on.
     */
    private fun closedPort(): Int = ServerSocket(0).use { it.localPort }

    /**
     * Turns text such as "12,5 Mbps" into 12.5, accepting the comma that some locales use for
     * decimals.
     */
    private fun mbps(view: TextView): Double =
        view.text.toString().removeSuffix(" Mbps").replace(',', '.').toDouble()

    @Test
    fun speedTestScreenShowsPingDownloadAndUploadFromTheService() {
        // Only create() runs here, and the test thread is already started by then.
        val controller = Robolectric.buildActivity(
            SpeedTestActivity::class.java, Intent().putExtra("wifiname", "TestNet")
        ).create()
        // Refresh while a test runs (it has just started) leaves that test alone.
        val running = controller.get().testThread
        controller.get().findViewById<View>(R.id.refreshSpeedBtn).performClick()
        // A refresh during a running test keeps the same thread object rather than starting
        // another.
        assertSame(running, controller.get().testThread)
        val activity = controller.start().resume().visible().get()
        val ping = activity.findViewById<TextView>(R.id.ping)
        val download = activity.findViewById<TextView>(R.id.download)
        val upload = activity.findViewById<TextView>(R.id.upload)
        val gauge = activity.findViewById<SpeedView>(R.id.speedview)
        assertEquals("TestNet", activity.findViewById<TextView>(R.id.wifiname).text.toString())
        // A shown upload rate with the needle back at zero means all three phases are done.
        TestSupport.waitFor(60000) { mbps(upload) > 0 && gauge.speed == 0f }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.connText).visibility)
        assertEquals(View.VISIBLE, gauge.visibility)
        // Loopback round trips average well under 1 ms, so the ping figure rounds to "0 ms".
        assertTrue(ping.text.toString(), Regex("\\d+ ms").matches(ping.text))
        // Any download rate above zero shows that bytes came back from the server.
        assertTrue(download.text.toString(), mbps(download) > 0)

        activity.findViewById<View>(R.id.analyzeBtn).performClick()
        val analyzer = shadowOf(activity).nextStartedActivity
        assertEquals(WifiAnalyzerActivity::class.java.name, analyzer.component!!.className)
        assertEquals("TestNet", analyzer.getStringExtra("wifiname"))
        activity.findViewById<View>(R.id.wifiOnoffBtn).performClick()
        assertEquals(WifiOnOffActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Waits up to 5 seconds for the first test thread to end, so the refresh below starts a
        // new run.
        activity.testThread!!.join(5000)
        activity.findViewById<View>(R.id.refreshSpeedBtn).performClick()
        // A new run shows the connecting text again and resets the upload rate to "0 Mbps".
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.connText).visibility)
        assertEquals("0 Mbps", upload.text.toString())
        TestSupport.waitFor(60000) { mbps(upload) > 0 && gauge.speed == 0f }
    }

    @Test
    fun refusedConnectionLeavesNoHostsAndZeroRates() {
        val port = closedPort()
        // The proxy now points at the closed port, so the host lookup cannot connect.
        System.setProperty("http.proxyPort", port.toString())
        val hosts = GetSpeedTestHostsHandler().apply { start(); join(15000) }
        assertFalse(hosts.isAlive)
        // The thread has ended, yet isFinished stays false when no hosts were fetched.
        assertFalse(hosts.isFinished)

        val download = DownloadSpeedTest("http://127.0.0.1:$port/speedtest/").apply { start(); join(15000) }
        val upload = UploadSpeedTest("http://127.0.0.1:$port/speedtest/upload.php").apply { start(); join(15000) }
        assertTrue(download.isFinished)
        // A refused connection leaves both final rates at exactly 0.
        assertEquals(0.0, download.finalDownloadRate, 0.0)
        assertTrue(upload.isFinished)
        assertEquals(0.0, upload.finalUploadRate, 0.0)
    }

    @Test
    fun rejectedUploadIsNotCounted() {
        // The stand-in reads the whole post, then answers 404 for an unknown path.
        val upload = UploadSpeedTest("http://127.0.0.1:8080/speedtest/missing.php").apply { start(); join(15000) }
        assertTrue(upload.isFinished)
        // Bytes sent still count toward the instant rate, but a 404 answer keeps the final rate at
        // 0.
        assertTrue(upload.instantUploadRate > 0)
        assertEquals(0.0, upload.finalUploadRate, 0.0)
    }

    @Test
    fun gaugePositionFollowsTheRateBands() {
        val activity = SpeedTestActivity()
        // The rate bands give these angles: 1 maps to 30, 5 to 60, 10 to 90, 30 to 150, 50 to 180
        // and 100 to 240, and anything above 100, such as 100.5, falls back to 0.
        assertEquals(30, activity.getPositionByRate(1.0))
        assertEquals(60, activity.getPositionByRate(5.0))
        assertEquals(90, activity.getPositionByRate(10.0))
        assertEquals(150, activity.getPositionByRate(30.0))
        assertEquals(180, activity.getPositionByRate(50.0))
        assertEquals(240, activity.getPositionByRate(100.0))
        assertEquals(0, activity.getPositionByRate(100.5))
    }
}
