package com.velsaro.wifianalyzerapp.speedtestutils

import java.net.HttpURLConnection
import java.net.URL
import java.util.Random

/**
 * POSTs up to 8 blocks of 1 MB of random data to the upload url fileURL. It stops after about 10
 * seconds, when all posts are done, or at the first failed post, whose bytes are then not counted.
 * Rates are in Mbps over the time since the thread started.
 */
class UploadSpeedTest(private val fileURL: String?) : Thread() {

    @Volatile
    var instantUploadRate = 0.0

    @Volatile
    var finalUploadRate = 0.0

    @Volatile
    var isFinished = false

    init {
        isDaemon = true
    }

    override fun run() {
        val startTime = System.nanoTime()
        // Bytes of completed posts, and those plus the bytes written in the current post.
        var confirmedBytes = 0L
        var sentBytes = 0L
        try {
            if (fileURL != null) {
                val data = ByteArray(POST_SIZE)
                Random().nextBytes(data)
                posts@ for (i in 0 until POST_COUNT) {
                    if (elapsedSeconds(startTime) >= TIME_LIMIT_S) {
                        break
                    }
                    val conn = URL(fileURL).openConnection() as HttpURLConnection
                    conn.connectTimeout = TIMEOUT_MS
                    conn.readTimeout = TIMEOUT_MS
                    conn.useCaches = false
                    conn.doOutput = true
                    conn.requestMethod = "POST"
                    conn.setRequestProperty("Content-Type", "application/octet-stream")
                    conn.setFixedLengthStreamingMode(data.size)
                    try {
                        val output = conn.outputStream
                        var offset = 0
                        while (offset < data.size) {
                            val length = minOf(CHUNK_SIZE, data.size - offset)
                            output.write(data, offset, length)
                            offset += length
                            sentBytes = confirmedBytes + offset
                            val seconds = elapsedSeconds(startTime)
                            if (seconds > 0) {
                                instantUploadRate = sentBytes * 8 / 1e6 / seconds
                            }
                            if (seconds >= TIME_LIMIT_S) {
                                // Out of time: the bytes written so far still count.
                                break@posts
                            }
                        }
                        output.close()
                        val code = conn.responseCode
                        if (code < 200 || code > 299) {
                            sentBytes = confirmedBytes
                            break
                        }
                        conn.inputStream.use { it.readBytes() }
                        confirmedBytes = sentBytes
                    } finally {
                        conn.disconnect()
                    }
                }
            }
        } catch (e: Exception) {
            sentBytes = confirmedBytes
            e.printStackTrace()
        } finally {
            val seconds = elapsedSeconds(startTime)
            if (sentBytes > 0 && seconds > 0) {
                finalUploadRate = sentBytes * 8 / 1e6 / seconds
            }
            isFinished = true
        }
    }

    private fun elapsedSeconds(startTime: Long): Double = (System.nanoTime() - startTime) / 1e9

    companion object {
        private const val POST_COUNT = 8
        private const val POST_SIZE = 1024 * 1024
        private const val CHUNK_SIZE = 64 * 1024
        private const val TIME_LIMIT_S = 10.0
        private const val TIMEOUT_MS = 5000
    }
}
