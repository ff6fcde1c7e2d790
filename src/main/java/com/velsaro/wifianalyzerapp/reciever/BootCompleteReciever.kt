/*
 * Re-arms the daily Wi-Fi on and off alarms after the device finishes booting. It reads the stored
 * on and off times from the default shared preferences. For each time, it wraps an AlarmReciever
 * intent tagged with the matching extra in a broadcast PendingIntent. It then hands each
 * PendingIntent to WifiAlarmUtils.SetWifiAlarm together with its alarm constant.
 */
package com.velsaro.wifianalyzerapp.reciever

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.preference.PreferenceManager
import com.velsaro.wifianalyzerapp.utils.Constants
import com.velsaro.wifianalyzerapp.utils.WifiAlarmUtils

class BootCompleteReciever : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        if (action == Intent.ACTION_BOOT_COMPLETED) {
            context?.let {
                val setting = PreferenceManager.getDefaultSharedPreferences(context)
                // Defaults of 9:01 for on and 23:01 for off apply only when no time has been
                // saved.
                val onHour = setting.getInt(Constants.WIFI_ON_HOUR, 9)
               val onMinute = setting.getInt(Constants.WIFI_ON_MINUTE, 1)
               val offHour = setting.getInt(Constants.WIFI_OFF_HOUR, 23)
               val offMinute = setting.getInt(Constants.WIFI_OFF_MINUTE, 1)

                val onIntent = Intent(it, AlarmReciever::class.java)
                onIntent.putExtra("on", Constants.WIFI_ON_ALARM)

                // The alarm constant doubles as the request code, so the on and off PendingIntents
                // stay distinct. FLAG_UPDATE_CURRENT refreshes the extras of an existing
                // PendingIntent instead of creating a duplicate.
                val onpendingIntent = PendingIntent.getBroadcast(it, Constants.WIFI_ON_ALARM, onIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                WifiAlarmUtils().SetWifiAlarm(it, onHour, onMinute, Constants.WIFI_ON_ALARM, onpendingIntent)

                val offIntent = Intent(it, AlarmReciever::class.java)
                offIntent.putExtra("off", Constants.WIFI_OFF_ALARM)

                val offpendingIntent = PendingIntent.getBroadcast(it, Constants.WIFI_OFF_ALARM , offIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                WifiAlarmUtils().SetWifiAlarm(it, offHour, offMinute, Constants.WIFI_OFF_ALARM, offpendingIntent)

                Log.d("alarmcheck","boot wifi on $onHour $onMinute")
                Log.d("alarmcheck","boot wifi off $offHour $offMinute")

            }
        }
    }
}
