/*
 * Reschedules the Wi-Fi on and off alarms after the system clock is changed. It reads the saved on
 * and off times from default shared preferences, wraps an AlarmReciever broadcast in a
 * PendingIntent for each, and passes both to WifiAlarmUtils.SetWifiAlarm.
 */
package com.velsaro.wifianalyzerapp.reciever

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import androidx.preference.PreferenceManager
import com.velsaro.wifianalyzerapp.utils.Constants
import com.velsaro.wifianalyzerapp.utils.WifiAlarmUtils

class TimeChangeReciever: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action, or a null intent, leaves the alarms untouched.
        if(intent?.getAction() == Intent.ACTION_TIME_CHANGED){
            if (context != null) {
                var sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                // These defaults cover times that were never saved: on at 9:01 and off at 23:01.
                var onHour:Int = sp.getInt(Constants.WIFI_ON_HOUR, 9)
                var onMinute:Int = sp.getInt(Constants.WIFI_ON_MINUTE, 1)
                var offHour:Int = sp.getInt(Constants.WIFI_OFF_HOUR, 23)
                var offMinute:Int = sp.getInt(Constants.WIFI_OFF_MINUTE, 1)

                val onIntent = Intent(context, AlarmReciever::class.java)
                onIntent.putExtra("on",Constants.WIFI_ON_ALARM)
                // The alarm constant doubles as the request code, which keeps the on and off
                // PendingIntents distinct. FLAG_UPDATE_CURRENT refreshes the extras of an existing
                // match instead of adding a second one.
                val wifiOnPendingIntent = PendingIntent.getBroadcast(context, Constants.WIFI_ON_ALARM, onIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                WifiAlarmUtils().SetWifiAlarm(context, onHour, onMinute, Constants.WIFI_ON_ALARM, wifiOnPendingIntent)

                val offIntent = Intent(context, AlarmReciever::class.java)
                offIntent.putExtra("off",Constants.WIFI_OFF_ALARM)
                val wifiOffPendingIntent = PendingIntent.getBroadcast(context, Constants.WIFI_OFF_ALARM, offIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                WifiAlarmUtils().SetWifiAlarm(context, offHour, offMinute, Constants.WIFI_OFF_ALARM, wifiOffPendingIntent)

                Log.d("alarmcheck", "timechange wifi on $onHour $onMinute")
                Log.d("alarmcheck", "timechange wifi off $offHour $offMinute")
            }
        }
    }

}
