package com.velsaro.wifianalyzerapp.speedtestutils

import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches the speed-test service's client settings (the device's own position) and its server
 * list. isFinished becomes true only when both requests succeeded. After a failure it stays
 * false, and the thread simply ends.
 */
class GetSpeedTestHostsHandler : Thread() {

    /** Index -> the server's upload url. */
    @Volatile
    private var hostUrls = HashMap<Int, String>()

    /** Index -> listOf(lat, lon, name, country, cc, sponsor, host). */
    @Volatile
    private var hostDetails = HashMap<Int, List<String>>()

    @Volatile
    private var latitude = 0.0

    @Volatile
    private var longitude = 0.0

    @Volatile
    var isFinished = false

    init {
        isDaemon = true
    }

    fun getMapKey(): HashMap<Int, String> = hostUrls

    fun getMapValue(): HashMap<Int, List<String>> = hostDetails

    fun getSelfLat(): Double = latitude

    fun getSelfLon(): Double = longitude

    override fun run() {
        try {
            // The device's own position comes from the <client> element of the settings.
            val config = fetch(CONFIG_URL)
            val client = Regex("<client\\b[^>]*>").find(config)
                ?: throw IllegalStateException("No <client> element in the settings")
            val clientAttrs = attributes(client.value)
            val lat = clientAttrs["lat"]?.toDoubleOrNull()
            val lon = clientAttrs["lon"]?.toDoubleOrNull()
            if (lat == null || lon == null) {
                throw IllegalStateException("No client position in the settings")
            }

            val servers = fetch(SERVERS_URL)
            val keys = HashMap<Int, String>()
            val values = HashMap<Int, List<String>>()
            var index = 0
            for (match in Regex("<server\\b[^>]*>").findAll(servers)) {
                val attrs = attributes(match.value)
                val url = attrs["url"] ?: continue
                val host = attrs["host"] ?: continue
                val serverLat = attrs["lat"] ?: continue
                val serverLon = attrs["lon"] ?: continue
                // Skips entries the activity could not use: it parses lat and lon as doubles.
                if (serverLat.toDoubleOrNull() == null || serverLon.toDoubleOrNull() == null) {
                    continue
                }
                keys[index] = url
                values[index] = listOf(
                    serverLat, serverLon, attrs["name"] ?: "", attrs["country"] ?: "",
                    attrs["cc"] ?: "", attrs["sponsor"] ?: "", host
                )
                index++
            }

            latitude = lat
            longitude = lon
            hostUrls = keys
            hostDetails = values
            isFinished = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Returns the body of a GET request, and throws unless the answer is 200 OK. */
    private fun fetch(address: String): String {
        val conn = URL(address).openConnection() as HttpURLConnection
        conn.connectTimeout = TIMEOUT_MS
        conn.readTimeout = TIMEOUT_MS
        conn.useCaches = false
        try {
            val code = conn.responseCode
            if (code != HttpURLConnection.HTTP_OK) {
                throw IllegalStateException("HTTP $code from $address")
            }
            return conn.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
        } finally {
            conn.disconnect()
        }
    }

    /** Reads the name="value" attributes of one XML start tag. */
    private fun attributes(tag: String): Map<String, String> {
        val result = HashMap<String, String>()
        for (match in Regex("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')").findAll(tag)) {
            val raw = if (match.groupValues[3].isNotEmpty()) match.groupValues[3] else match.groupValues[2]
            result[match.groupValues[1]] = unescape(raw)
        }
        return result
    }

    private fun unescape(text: String): String =
        text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
            .replace("&apos;", "'").replace("&amp;", "&")

    companion object {
        const val CONFIG_URL = "http://www.speedtest.net/speedtest-config.php"
        const val SERVERS_URL = "http://www.speedtest.net/speedtest-servers-static.php"
        private const val TIMEOUT_MS = 5000
    }
}
