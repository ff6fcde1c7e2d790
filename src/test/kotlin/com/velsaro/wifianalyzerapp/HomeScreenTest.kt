package com.velsaro.wifianalyzerapp

import android.content.Intent
import androidx.drawerlayout.widget.DrawerLayout
import com.velsaro.wifianalyzerapp.ui.activities.MainActivity
import com.velsaro.wifianalyzerapp.ui.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @Test
    fun launcherOpensHomeScreenWithDrawer() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        main.findViewById<android.view.View>(R.id.menuimg).performClick()
        repeat(60) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            drawer.computeScroll()
        }
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.START))
    }
}
