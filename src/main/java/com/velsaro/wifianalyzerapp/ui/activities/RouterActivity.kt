/*
 * Shows the network gateway's web page in a WebView: onCreate asks getRouteraddress for the
 * gateway's dotted address, taken from the Wi-Fi DHCP info, and loads its home page over plain
 * HTTP.
 */
package com.velsaro.wifianalyzerapp.ui.activities

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.util.Log
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.velsaro.wifianalyzerapp.R

import java.math.BigInteger
import java.net.InetAddress
import java.net.UnknownHostException
import java.nio.ByteOrder

class RouterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_router)
        // Clearing the cache makes the page load from the router, not from stored copies.
        findViewById<WebView>(R.id.webview).clearCache(true)
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webview).settings.builtInZoomControls = true
        val routeip = getRouteraddress()
        // If the lookup failed, the host here is the literal text null.
        findViewById<WebView>(R.id.webview).loadUrl("http://$routeip/html/home.html")
    }

    fun getRouteraddress(): String {

        val mWifiManager  = this.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager;
        val dhcpInfo = mWifiManager.dhcpInfo;
        val myaddress =  dhcpInfo.gateway
        var myIp = myaddress
        // Convert the gateway address to network byte order
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {

            myIp = Integer.reverseBytes(myaddress)

        }

        // Sign-extension keeps four bytes for a negative Int, while leading zero bytes are
        // dropped, and getByAddress throws on any length other than 4 or 16.
        val addressBytes = BigInteger.valueOf(myIp.toLong()).toByteArray()

        try {
            val addr = InetAddress.getByAddress(addressBytes)
            return addr.hostAddress
        } catch (e: UnknownHostException) {
            Log.e("Wifi Class", "Error getting Hotspot IP address ", e)
        }
        return "null"

    }
}
