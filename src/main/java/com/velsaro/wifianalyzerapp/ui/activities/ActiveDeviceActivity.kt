package com.velsaro.wifianalyzerapp.ui.activities

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velsaro.wifianalyzerapp.R
import com.velsaro.wifianalyzerapp.models.DeviceModel
import com.velsaro.wifianalyzerapp.ui.adapters.DevicesAdapter
import java.io.File
import java.net.InetAddress
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Lists the devices that answer on the Wi-Fi network's own subnet, with their host name and MAC.
 */
class ActiveDeviceActivity : AppCompatActivity() {
    var devicesAdapter: DevicesAdapter? = null
    private val executor = Executors.newFixedThreadPool(32)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_active_device)
        findViewById<TextView>(R.id.wifiname).text = intent.getStringExtra("wifiname")
        findViewById<ImageView>(R.id.backImg).setOnClickListener { finish() }
        devicesAdapter = DevicesAdapter(ArrayList(), this)
        val devicesRv = findViewById<RecyclerView>(R.id.devicesRv)
        devicesRv.layoutManager = LinearLayoutManager(this)
        devicesRv.adapter = devicesAdapter
        Thread { scan() }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdownNow()
    }

    /**
     * Pings every address of the subnet from DHCP's address and netmask (at most the 254 hosts of
     * the /24 around this device, so a scan stays short), then names the ones that answered.
     */
    private fun scan() {
        val dhcpInfo = (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).dhcpInfo
        // DhcpInfo keeps addresses in little-endian order; reversed they read as 192.168.0.1.
        val ip = Integer.reverseBytes(dhcpInfo.ipAddress)
        var mask = Integer.reverseBytes(dhcpInfo.netmask)
        if (mask == 0 || mask.inv() > 0xff) mask = -0x100
        val network = ip and mask
        val hosts = (1 until mask.inv()).map { network or it }
        val answered = try {
            executor.invokeAll(hosts.map { host ->
                Callable {
                    val address = InetAddress.getByAddress(byteArrayOf(
                        (host ushr 24).toByte(), (host ushr 16).toByte(), (host ushr 8).toByte(), host.toByte()))
                    if (address.isReachable(500)) address else null
                }
            }).mapNotNull { it.get() }
        } catch (e: Exception) {
            return
        }
        val macs = readArpTable()
        val devices = ArrayList(answered.map {
            DeviceModel(it.canonicalHostName, macs[it.hostAddress] ?: "Unknown")
        })
        runOnUiThread { devicesAdapter?.updatedevicelist(devices) }
    }

    /**
     * IP address to MAC address, from the kernel's ARP table where the system shows it.
     */
    private fun readArpTable(): Map<String, String> {
        val file = File("/proc/net/arp")
        if (!file.canRead()) return emptyMap()
        return file.readLines().drop(1)
            .map { it.trim().split(Regex("\\s+")) }
            .filter { it.size >= 4 && it[3] != "00:00:00:00:00:00" }
            .associate { it[0] to it[3] }
    }
}
