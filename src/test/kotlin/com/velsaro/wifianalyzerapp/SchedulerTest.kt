/*
 * Tests for the Wi-Fi on/off scheduler. WifiOnOffActivity saves the picked times to the default
 * shared preferences and schedules a daily RTC_WAKEUP alarm for each. Each alarm's intent carries
 * an "on" or "off" extra, which AlarmReciever reads to switch Wi-Fi and post a notification. Boot
 * and clock-change broadcasts schedule the alarms again from the saved times, and
 * WifiAlarmUtils.SetWifiAlarm moves a time that has already passed to the next day. Every check
 * reads the shadow AlarmManager's scheduled alarms. The alarms are turned into sortable strings,
 * so results do not depend on the order in which they were scheduled.
 */
package com.velsaro.wifianalyzerapp

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.velsaro.wifianalyzerapp.TestSupport.context
import com.velsaro.wifianalyzerapp.TestSupport.idle
import com.velsaro.wifianalyzerapp.reciever.AlarmReciever
import com.velsaro.wifianalyzerapp.ui.activities.WifiOnOffActivity
import com.velsaro.wifianalyzerapp.utils.Constants
import com.velsaro.wifianalyzerapp.utils.WifiAlarmUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SchedulerTest {
    /**
     * These are getters, so each use reads the current preferences and alarm list instead of a
     * snapshot.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(context)
    private val alarmManager get() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val alarms get() = shadowOf(alarmManager).scheduledAlarms

    /** Each scheduled alarm as "extra HH:mm every-interval", the extra being the one AlarmReciever reads. */
    private fun described(list: List<ScheduledAlarm> = alarms) = list.map {
        // savedIntent is the intent wrapped inside the alarm's PendingIntent, which is what the
        // receiver gets.
        val intent = shadowOf(it.operation).savedIntent
        // An intent without an "on" extra is reported as "off", with 0 if that extra is missing
        // too.
        val extra = if (intent.hasExtra("on")) "on=${intent.getIntExtra("on", 0)}" else "off=${intent.getIntExtra("off", 0)}"
        // The trigger time is read in the default time zone, the same zone the screen uses to pick
        // hours.
        val at = Calendar.getInstance().apply { timeInMillis = it.triggerAtTime }
        "$extra %02d:%02d ${it.interval}".format(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE))
    }.sorted()

    /**
     * One day in milliseconds, the repeat interval expected on each alarm.
     */
    private val day = AlarmManager.INTERVAL_DAY
    private fun openScreen() = Robolectric.buildActivity(WifiOnOffActivity::class.java).setup().get()
    /**
     * The looper runs after each click, so toasts, preference writes and dialogs settle first.
     */
    private fun WifiOnOffActivity.click(id: Int) = findViewById<android.view.View>(id).performClick().also { idle() }
    private fun WifiOnOffActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Picks 07:05 and 22:30 on the screen and presses Set, as the user does. */
    private fun setAlarmsOnScreen(): WifiOnOffActivity = openScreen().apply {
        // The click picks which field the next onTimeSet fills; the callback is then called
        // directly, with a null view and zero seconds.
        click(R.id.wifionTime); onTimeSet(null, 7, 5, 0)
        click(R.id.wifioffTime); onTimeSet(null, 22, 30, 0)
        assertEquals("07:05" to "22:30", text(R.id.wifionTime) to text(R.id.wifioffTime))
        click(R.id.setTimerBtn)
    }

    @Test
    fun pickedTimesAreSavedAndScheduledDaily() {
        val screen = setAlarmsOnScreen()
        assertEquals(listOf(7, 5, 22, 30), listOf(Constants.WIFI_ON_HOUR, Constants.WIFI_ON_MINUTE,
            Constants.WIFI_OFF_HOUR, Constants.WIFI_OFF_MINUTE).map { prefs.getInt(it, -1) })
        assertTrue(prefs.getBoolean(Constants.WIFI_SET, false))
        // Sorting puts "off" before "on"; each alarm carries its own constant and repeats daily.
        assertEquals(listOf("off=${Constants.WIFI_OFF_ALARM} 22:30 $day", "on=${Constants.WIFI_ON_ALARM} 07:05 $day"), described())
        assertTrue(alarms.all { it.type == AlarmManager.RTC_WAKEUP })
        assertEquals("Wi-Fi alarm set!", ShadowToast.getTextOfLatestToast())
        // A successful Set closes the screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun switchingAlarmsOffCancelsThemAndNothingIsSet() {
        setAlarmsOnScreen()
        // A new screen loads the saved times back into its fields.
        val screen = openScreen()
        assertEquals("07:05" to "22:30", screen.text(R.id.wifionTime) to screen.text(R.id.wifioffTime))
        // Turning the on switch off cancels only the on alarm and leaves the off alarm scheduled.
        screen.click(R.id.wifiOnSwitch)
        assertEquals(listOf("off=${Constants.WIFI_OFF_ALARM} 22:30 $day"), described())
        screen.click(R.id.wifiOffSwitch)
        assertEquals(0, alarms.size)
        // The default of true means a false result proves that false was actually stored.
        assertEquals(listOf(false, false), listOf(screen.WIFI_ON_SWITCH, screen.WIFI_OFF_SWITCH).map { prefs.getBoolean(it, true) })
        screen.click(R.id.setTimerBtn)
        assertEquals(0, alarms.size)
        assertFalse(prefs.getBoolean(Constants.WIFI_SET, true))
        assertEquals("Wi-Fi alarm not set!", ShadowToast.getTextOfLatestToast())
        // The time field of a switched-off row reopens disabled.
        assertFalse("a switched-off row reopens disabled", openScreen().findViewById<TextView>(R.id.wifionTime).isEnabled)
    }

    @Test
    fun alarmTurnsWifiOnAndOffAndNotifies() {
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        fun shown() = shadowOf(notifications).allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }
        // Wi-Fi starts off, so turning it on is visible.
        wifi.isWifiEnabled = false
        // sendBroadcast only queues the intent; idle() delivers it to the receiver.
        context.sendBroadcast(Intent(context, AlarmReciever::class.java).putExtra("on", Constants.WIFI_ON_ALARM)); idle()
        assertTrue(wifi.isWifiEnabled)
        assertEquals(listOf("Wifi is turned on!"), shown())
        context.sendBroadcast(Intent(context, AlarmReciever::class.java).putExtra("off", Constants.WIFI_OFF_ALARM)); idle()
        assertFalse(wifi.isWifiEnabled)
        // Both notifications remain; they are sorted because their order is not checked.
        assertEquals(listOf("Wifi is turned off!", "Wifi is turned on!"), shown().sorted())
    }

    @Test
    fun bootAndClockChangeRescheduleTheSavedAlarms() {
        setAlarmsOnScreen()
        val expected = described()
        for (action in listOf(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED)) {
            // Every alarm is cancelled first, so any alarm seen afterwards must come from the
            // broadcast.
            alarms.forEach { alarmManager.cancel(it.operation) }
            context.sendBroadcast(Intent(action)); idle()
            assertEquals(action, expected, described())
        }
    }

    @Test
    fun alarmTimeAlreadyPastTodayStartsTomorrow() {
        // now is taken once, before any scheduling, and is the baseline for each expected day.
        val now = Calendar.getInstance()
        // 23:59 is later today, unless the test runs in that very minute.
        val lastMinute = if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) == 59) 1 else 0
        // Year times 1000 plus day of year gives one number per calendar day, since no year has
        // more than 366 days.
        fun dayOf(cal: Calendar) = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR)
        // 00:00 has always passed today, so it must land on tomorrow; 23:59 lands today except in
        // the case above.
        for ((code, hour, minute, daysAhead) in listOf(listOf(1, 0, 0, 1), listOf(2, 23, 59, lastMinute))) {
            // Different request codes give two separate PendingIntents, so single() finds exactly
            // one alarm for each.
            val operation = PendingIntent.getBroadcast(context, code, Intent(context, AlarmReciever::class.java), PendingIntent.FLAG_IMMUTABLE)
            WifiAlarmUtils().SetWifiAlarm(context, hour, minute, Constants.WIFI_ON_ALARM, operation)
            val at = Calendar.getInstance().apply { timeInMillis = alarms.single { it.operation == operation }.triggerAtTime }
            val expectedDay = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, daysAhead) }
            assertEquals("$hour:$minute", listOf(dayOf(expectedDay), hour, minute, 0),
                listOf(dayOf(at), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND)))
            // However the day rolls over, the trigger must be strictly after now.
            assertTrue(at.timeInMillis > now.timeInMillis)
        }
    }
}
