/*
 * Schedules and cancels a daily repeating wake-up alarm that fires a caller-supplied PendingIntent
 * at a given hour and minute. SetWifiAlarm saves the alarm type and time in default preferences,
 * then registers the next occurrence; cancelAlarm removes it by the same PendingIntent.
 */
package com.velsaro.wifianalyzerapp.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager
import java.util.Calendar
import java.util.Date

class WifiAlarmUtils() {
    fun SetWifiAlarm(
        context: Context,
        hour: Int,
        minuteSet: Int,
        alarmType: Int,
        pendingIntent: PendingIntent
    ) {
        val PrefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // The "type" key is overwritten on every call, so it holds only the latest type; types
        // other than the two constants save no time.
        PrefsEditor.putInt("type", alarmType)
        if (alarmType == Constants.WIFI_ON_ALARM) {
            PrefsEditor.putInt(Constants.WIFI_ON_HOUR, hour)
            PrefsEditor.putInt(Constants.WIFI_ON_MINUTE, minuteSet)
        } else if (alarmType == Constants.WIFI_OFF_ALARM) {
            PrefsEditor.putInt(Constants.WIFI_OFF_HOUR, hour)
            PrefsEditor.putInt(Constants.WIFI_OFF_MINUTE, minuteSet)
        }
        PrefsEditor.apply()

        val alarmManager=context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val today = Date()
        val calAlarm = Calendar.getInstance()
        val calNow = Calendar.getInstance()
        calNow.time = today
        calAlarm.time = today // set calendarAlarm to now
        calAlarm.set(Calendar.HOUR_OF_DAY, hour)
        calAlarm.set(Calendar.MINUTE, minuteSet)
        calAlarm.set(Calendar.SECOND, 0)

        // time already passed today, start tomorrow
        if (calAlarm.before(calNow)) {
            // Example: at 22:30 a request for 07:00 falls before now, so the first trigger moves
            // to 07:00 tomorrow.
            calAlarm.add(Calendar.DAY_OF_MONTH, 1)
        }
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            calAlarm.timeInMillis,
            AlarmManager.INTERVAL_DAY,
            pendingIntent
        )


        Log.d("alarmcheck","started ")
    }


    fun cancelAlarm(context: Context,pendingIntent:PendingIntent) {
        val alarmManager=context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Only alarms registered with a matching PendingIntent are removed.
        alarmManager.cancel(pendingIntent)
    }
}
