/*
 * Broadcast receiver that switches Wi-Fi on or off when a scheduled alarm intent arrives, then
 * posts a notification about the change. onReceive reads the "on" and "off" int extras. A match
 * with the on-alarm constant enables Wi-Fi only if it is currently off. Otherwise, a match with
 * the off-alarm constant disables it only if it is currently on. createNotification builds the
 * notification, registers a high-importance channel on Android O and later, and replaces any
 * earlier notification posted under the same id.
 */
package com.velsaro.wifianalyzerapp.reciever

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import com.velsaro.wifianalyzerapp.R
import com.velsaro.wifianalyzerapp.utils.Constants

class AlarmReciever : BroadcastReceiver() {
    private var mBuilder: NotificationCompat.Builder? = null
    private var mNotificationManager: NotificationManager? = null
    lateinit var wifiManager:WifiManager
    /**
     * Channel id used both to create the channel and in the builder's setChannelId, so the two
     * always match.
     */
    val NOTIFICATION_CHANNEL_ID = "10001"


    override fun onReceive(context: Context?, intent: Intent?) {
        val setting = PreferenceManager.getDefaultSharedPreferences(context)
        // These logs are diagnostics only; the fallback value 2 shows up only when no time has
        // been stored yet.
        Log.d("alarmcheck","buzed wifi on" +setting.getInt(Constants.WIFI_ON_HOUR , 2).toString()+" "+
                setting.getInt(Constants.WIFI_ON_MINUTE ,2).toString())

        Log.d("alarmcheck","buzed wifi on" +setting.getInt(Constants.WIFI_OFF_HOUR , 2).toString()+" "+
                setting.getInt(Constants.WIFI_OFF_MINUTE , 2).toString())


        intent?.let {
            Log.d("alarmcheck intent on",it.getIntExtra("on",0).toString())
            Log.d("alarmcheck intent off",it.getIntExtra("off",0).toString())
            wifiManager = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // An on-alarm intent carries only the "on" extra and an off-alarm intent only the
            // "off" extra, so at most one branch matches; a missing extra reads as 0.
            if(it.getIntExtra("on", 0) == Constants.WIFI_ON_ALARM) {
                if (this::wifiManager.isInitialized && !wifiManager.isWifiEnabled) {
                    wifiManager.isWifiEnabled = true
                    // Id 0 is used for the on status and id 1 for the off status, so each status
                    // keeps its own notification slot.
                    createNotification("Wifi status", "Wifi is turned on!", context, 0)
                }
            }
            else if(it.getIntExtra("off" , 0) == Constants.WIFI_OFF_ALARM){
                if (wifiManager.isWifiEnabled) {
                    wifiManager.isWifiEnabled = false
                    createNotification("Wifi status", "Wifi is turned off!", context, 1)
                }
            }
        }
    }


    /**
     * id selects the notification slot; posting again with the same id replaces the earlier
     * notification rather than stacking a new one.
     */
    fun createNotification(title: String, detail: String, mContext: Context, id: Int){
        mBuilder = NotificationCompat.Builder(mContext)
            .setContentTitle(mContext.resources.getString(R.string.app_name))
            .setSmallIcon(R.drawable.bell)
            .setTicker(title)
            .setContentText(detail)
            .setAutoCancel(false)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)

        mNotificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O onward, so the channel is created and
        // attached to the builder only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                "NOTIFICATION_CHANNEL_NAME",
                importance
            )
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(
                100,
                200,
                300,
                400,
                500,
                400,
                300,
                200,
                400
            )
            assert(mNotificationManager != null)
            mBuilder?.setChannelId(NOTIFICATION_CHANNEL_ID)
            mNotificationManager?.createNotificationChannel(notificationChannel)
        }
        assert(mNotificationManager != null)
        // Cancelling before notify removes the previous notification with this id, so only one
        // notification per status is shown.
        mNotificationManager?.cancel(id)
        mNotificationManager?.notify(id, mBuilder?.build())
    }
}
