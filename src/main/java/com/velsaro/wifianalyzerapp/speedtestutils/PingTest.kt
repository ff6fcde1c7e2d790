package com.velsaro.wifianalyzerapp.speedtestutils

import java.net.InetAddress

/**
 * Times InetAddress.isReachable to the host pingTryCount times. instantRtt holds the latest
 * answered try and avgRtt the average of all answered tries (0.0 when none answered).
 */
class PingTest(private val serverIpAddress: String, private val pingTryCount: Int) : Thread() {

    @Volatile
    var instantRtt = 0.0

    @Volatile
    var avgRtt = 0.0

    @Volatile
    var isFinished = false

    init {
        isDaemon = true
    }

    override fun run() {
        var total = 0.0
        var answered = 0
        try {
            val address = InetAddress.getByName(serverIpAddress)
            repeat(pingTryCount) {
                val start = System.nanoTime()
                val reachable = address.isReachable(TIMEOUT_MS)
                val rtt = (System.nanoTime() - start) / 1e6
                if (reachable) {
                    instantRtt = rtt
                    total += rtt
                    answered++
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            avgRtt = if (answered > 0) total / answered else 0.0
            isFinished = true
        }
    }

    companion object {
        private const val TIMEOUT_MS = 1000
    }
}
