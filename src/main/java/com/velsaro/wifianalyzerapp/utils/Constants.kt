package com.velsaro.wifianalyzerapp.utils

/**
 * Preference keys, alarm codes and network types shared across the app.
 */
object Constants {
    // Request codes of the two daily alarms and the values of their "on" / "off" extras.
    const val WIFI_ON_ALARM = 101
    const val WIFI_OFF_ALARM = 102

    // Preference keys of the saved alarm times and of the "an alarm is set" flag.
    const val WIFI_ON_HOUR = "wifi_on_hour"
    const val WIFI_ON_MINUTE = "wifi_on_minute"
    const val WIFI_OFF_HOUR = "wifi_off_hour"
    const val WIFI_OFF_MINUTE = "wifi_off_minute"
    const val WIFI_SET = "wifi_set"

    // Network types returned by AppUtils.getNetworkType.
    const val NOT_CONNECTED = 0
    const val WIFI_CONST = 1
    const val THREEG = 2
    const val FOURG = 3

    // Request code of the location settings screen, answered in MainActivity.onActivityResult.
    const val REQUEST_CHECK_SETTINGS = 1001
}
