/*
 * Checks the app's Wi-Fi screens under Robolectric against a faked device. The helpers load the
 * shadow WifiManager with a connection, scan results and DHCP addresses. Each test then builds an
 * activity and reads its views, or calls app code directly. Order matters: connect ends with an
 * all-zero dhcp(), so any addresses a test needs must be set after connect. The push-token test
 * instead reads the in-memory FirebaseMessaging singleton that the app's service writes to.
 */
package com.velsaro.wifianalyzerapp

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessaging
import com.syrenex.customnotification.services.FcmFireBaseID
import com.velsaro.wifianalyzerapp.TestSupport.context
import com.velsaro.wifianalyzerapp.TestSupport.setNetwork
import com.velsaro.wifianalyzerapp.TestSupport.waitFor
import com.velsaro.wifianalyzerapp.ui.activities.ActiveDeviceActivity
import com.velsaro.wifianalyzerapp.ui.activities.RouterActivity
import com.velsaro.wifianalyzerapp.ui.activities.WifiAnalyzerActivity
import com.velsaro.wifianalyzerapp.utils.AppUtils
import com.velsaro.wifianalyzerapp.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class WifiScreensTest {
    /**
     * A getter, so the service is looked up at each use rather than once when the test instance is
     * made.
     */
    private val wifi get() = context.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /** An IPv4 address as DhcpInfo and WifiInfo keep it: the first octet in the lowest byte. */
    private fun ip(a: Int, b: Int, c: Int, d: Int) = a or (b shl 8) or (c shl 16) or (d shl 24)

    /**
     * Replaces the whole DhcpInfo. Any field not passed becomes 0, so each call wipes what an
     * earlier call set.
     */
    private fun dhcp(ipAddress: Int = 0, netmask: Int = 0, gateway: Int = 0, server: Int = 0, dns: Int = 0) =
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply {
            this.ipAddress = ipAddress; this.netmask = netmask; this.gateway = gateway
            serverAddress = server; dns1 = dns
        })

    /**
     * Grants both location permissions before filling in the connection, so code under test that
     * checks them finds them held.
     */
    private fun connect(ssid: String, scans: List<ScanResult>) {
        shadowOf(context as Application).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setSSID(ssid); shadowOf(it).setBSSID("aa:bb:cc:dd:ee:01")
            shadowOf(it).setMacAddress("02:11:22:33:44:55"); shadowOf(it).setRssi(-50)
            shadowOf(it).setFrequency(2437); shadowOf(it).setSupplicantState(SupplicantState.COMPLETED)
            // 192 and 168 exceed Byte's range, so they need toByte() (192 becomes -64); 1 and 23
            // fit as they are.
            shadowOf(it).setInetAddress(InetAddress.getByAddress(byteArrayOf(192.toByte(), 168.toByte(), 1, 23)))
        })
        shadowOf(wifi).setScanResults(scans)
        // Resets DHCP to zeros, so callers set addresses only after this.
        dhcp()
    }

    /**
     * Every result shares the connected BSSID, level and frequency, so only SSID and capabilities
     * tell the results apart.
     */
    private fun scan(ssid: String, caps: String) = ShadowScanResult.newInstance(ssid, "aa:bb:cc:dd:ee:01", caps, -50, 2437)

    /**
     * setup() drives the activity through create, start and resume, so its views are filled before
     * the test reads them.
     */
    private fun openAnalyzer(): WifiAnalyzerActivity = Robolectric.buildActivity(WifiAnalyzerActivity::class.java,
        Intent(context, WifiAnalyzerActivity::class.java).putExtra("wifiname", "Wi-Fi---- HomeNet")).setup().get()

    @Test
    fun analyzerShowsTheConnectedNetwork() {
        // A name inside the connected one and a hidden network's empty name are other networks.
        connect("HomeNet", listOf(scan("HomeNet", "[WPA2-PSK-CCMP][ESS]"), scan("Home", "[WPA-PSK-TKIP][ESS]"),
            scan("", "[WEP][ESS]")))
        // Worked: ip(255, 255, 255, 0) is 255 | 255 shl 8 | 255 shl 16 | 0 shl 24 = 0x00FFFFFF,
        // expected on screen as 255.255.255.0.
        dhcp(netmask = ip(255, 255, 255, 0), gateway = ip(192, 168, 1, 1), server = ip(192, 168, 1, 2), dns = ip(192, 168, 1, 53))
        val screen = openAnalyzer()
        val shown = listOf(R.id.wifiname, R.id.ssid, R.id.bssid, R.id.mac, R.id.strength, R.id.encryption, R.id.frequency,
            R.id.channel, R.id.ip, R.id.netmask, R.id.gateway, R.id.dhcp, R.id.dns)
            .map { screen.findViewById<TextView>(it).text.toString() }
        // The SSID is expected in quotes. "WPA2" must come from the HomeNet entry's
        // [WPA2-PSK-CCMP], not from "Home" or the hidden WEP entry. Channel 6 is the channel for
        // 2437 MHz.
        assertEquals(listOf("Wi-Fi---- HomeNet", "\"HomeNet\"", "aa:bb:cc:dd:ee:01", "02:11:22:33:44:55", "-50 dBm", "WPA2",
            "2437", "6", "192.168.1.23", "255.255.255.0", "192.168.1.1", "192.168.1.2", "192.168.1.53"), shown)
    }

    @Test
    fun frequencyMapsToChannelInBothBands() {
        // Built without setup(), so no lifecycle method runs; only convertFrequencyToChannel is
        // exercised.
        val screen = Robolectric.buildActivity(WifiAnalyzerActivity::class.java).get()
        // 2412→1 and 2484→14 are the 2.4 GHz ends, and 5170→34 and 5825→165 the 5 GHz ones. 0,
        // 2400, 5000 and 5955 must all give -1.
        val channels = mapOf(2412 to 1, 2437 to 6, 2472 to 13, 2484 to 14, 5170 to 34, 5180 to 36, 5825 to 165,
            0 to -1, 2400 to -1, 5000 to -1, 5955 to -1)
        assertEquals(channels, channels.mapValues { screen.convertFrequencyToChannel(it.key) })
    }

    @Test
    fun routerPageOpensTheGatewaysHomePage() {
        dhcp(gateway = ip(192, 168, 8, 1))
        val screen = Robolectric.buildActivity(RouterActivity::class.java).setup().get()
        assertEquals("http://192.168.8.1/html/home.html", shadowOf(screen.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun activeDevicesListsTheHostsThatAnswerOnTheSubnet() {
        // 127.0.0.0/30 holds two hosts, 127.0.0.1 and 127.0.0.2; both answer on loopback. Names come from src/test/hosts.
        dhcp(ipAddress = ip(127, 0, 0, 1), netmask = ip(255, 255, 255, 252))
        val screen = Robolectric.buildActivity(ActiveDeviceActivity::class.java,
            Intent(context, ActiveDeviceActivity::class.java).putExtra("wifiname", "Wi-Fi---- HomeNet")).setup().get()
        assertEquals("Wi-Fi---- HomeNet", screen.findViewById<TextView>(R.id.wifiname).text.toString())
        val list = screen.findViewById<RecyclerView>(R.id.devicesRv)
        // Rows are read only once the adapter reports two devices and the second row is bound.
        // devicesAdapter!! throws if it is still null.
        waitFor { screen.devicesAdapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        val rows = (0..1).map { position ->
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            row.findViewById<TextView>(R.id.deviceName).text.toString() to row.findViewById<TextView>(R.id.macAddr).text.toString()
        }
        assertEquals(listOf("localhost" to "Mac: Unknown", "wifi-neighbour.test" to "Mac: Unknown"), rows)
    }

    @Test
    fun networkTypeFollowsTheActiveConnection() {
        // A null type stands for no active network. The mobile cases differ only in subtype, and
        // the Wi-Fi case passes subtype 0.
        val cases = listOf(
            Triple(null, 0, Constants.NOT_CONNECTED),
            Triple(ConnectivityManager.TYPE_WIFI, 0, Constants.WIFI_CONST),
            Triple(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, Constants.FOURG),
            Triple(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, Constants.THREEG))
        // Each case replaces the network state before the call. The message names the type and
        // subtype of a failing case.
        for ((type, subtype, expected) in cases) {
            setNetwork(type, subtype)
            assertEquals("type $type/$subtype", expected, AppUtils.getNetworkType(context))
        }
    }

    @Test
    fun newPushTokenJoinsReleaseTopicAndLeavesDebugTopic() {
        // Subscribed first, so the test can see that the new token removes this topic.
        FirebaseMessaging.getInstance().subscribeToTopic("isps_debug")
        // create() runs the service's onCreate. onNewToken is then called by hand, since nothing
        // here delivers tokens.
        Robolectric.buildService(FcmFireBaseID::class.java).create().get().onNewToken("t")
        val topics = FirebaseMessaging.getInstance().subscribedTopics
        assertTrue("isps" in topics)
        assertTrue("isps_debug" !in topics)
    }
}
