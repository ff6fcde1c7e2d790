/*
 * Runs a background thread that measures download throughput. Callers start it and poll
 * instantDownloadRate while it runs, then read finalDownloadRate once isFinished turns true. All
 * files add into one running byte total, and both rates divide that total by the time since run()
 * began. Connection setup and pauses between files therefore lower the rate as well.
 */
package com.velsaro.wifianalyzerapp.speedtestutils

import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the server's random*.jpg test files one after another from fileURL (a folder ending
 * in "/"). It stops after about 10 seconds, when the list is done, or at the first failed request.
 * Rates are in Mbps over the time since the thread started.
 */
class DownloadSpeedTest(private val fileURL: String?) : Thread() {

    /**
     * Written by this thread after every read and polled from another thread, hence volatile.
     * Example: 5,000,000 bytes after 4 s gives 5e6 * 8 / 1e6 / 4 = 10 Mbps.
     */
    @Volatile
    var instantDownloadRate = 0.0

    /**
     * Stays 0.0 when no byte arrived, for example when fileURL is null or the first request fails.
     */
    @Volatile
    var finalDownloadRate = 0.0

    /**
     * Set last, in the finally block, so it turns true on every path, including exceptions.
     */
    @Volatile
    var isFinished = false

    init {
        // A daemon thread does not keep the process alive if the app exits mid-test.
        isDaemon = true
    }

    override fun run() {
        val startTime = System.nanoTime()
        var totalBytes = 0L
        try {
            if (fileURL != null) {
                for (file in FILES) {
                    // Checked before each file so that no new request starts after the limit. A
                    // file already downloading is cut off by the check inside the read loop.
                    if (elapsedSeconds(startTime) >= TIME_LIMIT_S) {
                        break
                    }
                    val conn = URL(fileURL + file).openConnection() as HttpURLConnection
                    conn.connectTimeout = TIMEOUT_MS
                    conn.readTimeout = TIMEOUT_MS
                    conn.useCaches = false
                    try {
                        // A non-200 answer ends the whole run, not just this file, and bytes from
                        // earlier files still count.
                        if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                            break
                        }
                        val input = conn.inputStream
                        val buffer = ByteArray(8192)
                        var count = input.read(buffer)
                        while (count != -1) {
                            totalBytes += count
                            val seconds = elapsedSeconds(startTime)
                            if (seconds > 0) {
                                instantDownloadRate = totalBytes * 8 / 1e6 / seconds
                            }
                            if (seconds >= TIME_LIMIT_S) {
                                break
                            }
                            count = input.read(buffer)
                        }
                        input.close()
                    } finally {
                        // Runs even when the read loop breaks early or read throws, so each
                        // connection is released.
                        conn.disconnect()
                    }
                }
            }
        } catch (e: Exception) {
            // The error is only printed. The finally block still reports a rate from the bytes
            // received before the failure.
            e.printStackTrace()
        } finally {
            val seconds = elapsedSeconds(startTime)
            // Both guards avoid reporting a rate for nothing received and avoid dividing by zero.
            if (totalBytes > 0 && seconds > 0) {
                finalDownloadRate = totalBytes * 8 / 1e6 / seconds
            }
            isFinished = true
        }
    }

    /**
     * Uses nanoTime, which is monotonic, so wall-clock changes during a test cannot skew the
     * rates.
     */
    private fun elapsedSeconds(startTime: Long): Double = (System.nanoTime() - startTime) / 1e9

    companion object {
        private val FILES = listOf(
            "random350x350.jpg", "random500x500.jpg", "random750x750.jpg",
            "random1000x1000.jpg", "random1500x1500.jpg", "random2000x2000.jpg"
        )
        private const val TIME_LIMIT_S = 10.0
        private const val TIMEOUT_MS = 5000
    }
}
