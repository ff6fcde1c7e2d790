/*
 * Robolectric tests for the ping screens: a custom ping typed into PingTestActivity, the game list
 * leading to GamesPingActivity's per-server pings, and ServerAdapter's row binding. Several tests
 * set Ping.HOST_PROPERTY so that every ping goes to that host, whatever was typed or listed. The
 * property is a JVM-wide system property, so clearPingHost removes it after each test. startedFrom
 * checks which screen a click launched and returns the intent, so the next screen is built from
 * exactly what the app sent. Work that finishes on other threads is awaited by polling the main
 * looper, through waitFor or settle.
 */
package com.velsaro.wifianalyzerapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.stealthcopter.networktools.Ping
import com.velsaro.wifianalyzerapp.models.PingModel
import com.velsaro.wifianalyzerapp.ui.activities.GameListActivity
import com.velsaro.wifianalyzerapp.ui.activities.GamesPingActivity
import com.velsaro.wifianalyzerapp.ui.activities.PingOptionActivity
import com.velsaro.wifianalyzerapp.ui.activities.PingTestActivity
import com.velsaro.wifianalyzerapp.ui.adapters.ServerAdapter
import com.velsaro.wifianalyzerapp.utils.DataGenerator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PingJobsTest {
    /**
     * Without this, a host set by one test would redirect the pings of every later test in the
     * same JVM.
     */
    @After
    fun clearPingHost() {
        System.clearProperty(Ping.HOST_PROPERTY)
    }

    private fun startedFrom(screen: Activity, buttonId: Int, expected: Class<*>) =
        startedFrom(screen.window.decorView, buttonId, screen, expected)

    /**
     * Robolectric records started activities instead of launching them, so the intent is read back
     * from the shadow of the activity that started it. parent and screen differ when the button
     * sits inside a RecyclerView row.
     */
    private fun startedFrom(parent: View, buttonId: Int, screen: Activity, expected: Class<*>): Intent {
        parent.findViewById<View>(buttonId).performClick()
        val next = shadowOf(screen).nextStartedActivity
        // Fails with a null-pointer error if the app sent an intent with no explicit component.
        assertEquals(expected.name, next.component!!.className)
        return next
    }

    /** Lays a RecyclerView out large enough that every row is bound. */
    private fun layOut(rv: RecyclerView) {
        // Exact 1000 by 5000 pixel specs, so the list never stops binding for lack of height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 5000)
    }

    /** Runs the main looper without moving its clock (so GamesPingActivity's timer never fires) until [done] holds. */
    private fun settle(millis: Long = 20000, done: () -> Boolean) {
        // Uses wall-clock time and simply stops when the time is up, unlike waitFor, which fails;
        // the caller's asserts then report what was missing.
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // Idling for zero milliseconds runs only work that is already due, so nothing posted
            // with a delay runs here.
            TestSupport.idle()
        }
    }

    @Test
    fun customPingOfLoopbackShowsItsStats() {
        // setup() takes the activity through create, start and resume, so its buttons are ready to
        // click.
        val options = Robolectric.buildActivity(PingOptionActivity::class.java).setup().get()
        val intent = startedFrom(options, R.id.customPingBtn, PingTestActivity::class.java)
        val screen = Robolectric.buildActivity(PingTestActivity::class.java, intent).setup().get()
        val labels = listOf(R.id.minping, R.id.maxping, R.id.avgping, R.id.packetsloss)
            .map { screen.findViewById<TextView>(it) }
        screen.findViewById<EditText>(R.id.searchEt).setText("127.0.0.1")
        screen.findViewById<View>(R.id.searchClick).performClick()
        // The stats labels become visible only once the background ping reports back.
        TestSupport.waitFor { labels.all { it.visibility == View.VISIBLE } }
        // Each label must read like "Min: 0.1ms": the name, then a number with one decimal, then
        // "ms".
        listOf("Min", "Max", "Avg").forEachIndexed { i, name ->
            assertTrue(labels[i].text.toString(), labels[i].text.matches(Regex("$name: \\d+\\.\\dms")))
        }
        // Loopback answers every ping, so no packets are lost.
        assertEquals("Packets Loss: 0%", labels[3].text.toString())
    }

    @Test
    fun lostPingsAreShownAsAShareOfThoseSent() {
        // 100::1 lies in the discard-only prefix (RFC 6666), so no ping to it is answered.
        System.setProperty(Ping.HOST_PROPERTY, "100::1")
        val screen = Robolectric.buildActivity(PingTestActivity::class.java).setup().get()
        val loss = screen.findViewById<TextView>(R.id.packetsloss)
        screen.findViewById<EditText>(R.id.searchEt).setText("127.0.0.1")
        screen.findViewById<View>(R.id.searchClick).performClick()
        TestSupport.waitFor { loss.visibility == View.VISIBLE }
        assertEquals("Packets Loss: 100%", loss.text.toString())

        // These extras match what the game list sends for DOTA 2 in row 4.
        val games = Robolectric.buildActivity(GamesPingActivity::class.java,
            Intent().putExtra("name", "DOTA 2").putExtra("position", 4)).setup().get()
        // The expected row count comes from the same DataGenerator list the screen pings.
        val servers = DataGenerator().getDotaServersList(TestSupport.context).size
        // Advances the looper clock by 500 ms, so work the screen posted with a short delay runs
        // once.
        TestSupport.idle(500)
        settle { games.pingModelList?.size == servers }
        // Each server reports a loss of 100, meaning every ping sent to it went unanswered.
        assertEquals(List(servers) { 100L }, games.pingModelList!!.map { it.packets })
    }

    @Test
    fun customPingRejectsEmptyTextAndReportsUnresolvableHostFromKeyboardDone() {
        val screen = Robolectric.buildActivity(PingTestActivity::class.java).setup().get()
        val search = screen.findViewById<EditText>(R.id.searchEt)
        // Pressing search with an empty field only shows a toast.
        screen.findViewById<View>(R.id.searchClick).performClick()
        assertEquals("Enter url first", ShadowToast.getTextOfLatestToast())
        search.setText("no-such-host.invalid")
        // The keyboard's Done action starts the same search as the button.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The reserved .invalid domain never resolves, so the ping ends in the failure toast.
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "Ping test failed." }
        // After a failure the stats stay hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.minping).visibility)
    }

    @Test
    fun gamePingListsTheChosenGamesServersFastestFirstAndRefreshes() {
        // Every game server ping goes to loopback, so each one is answered quickly.
        System.setProperty(Ping.HOST_PROPERTY, "127.0.0.1")
        val options = Robolectric.buildActivity(PingOptionActivity::class.java).setup().get()
        val listIntent = startedFrom(options, R.id.gamePingBtn, GameListActivity::class.java)
        val games = Robolectric.buildActivity(GameListActivity::class.java, listIntent).setup().get()
        val gamesRv = games.findViewById<RecyclerView>(R.id.gamesRv)
        layOut(gamesRv)
        // The game list holds 11 games.
        assertEquals(11, gamesRv.adapter!!.itemCount)
        // Row 4 (DOTA 2): a middle row, so a shifted game-to-server-list mapping shows.
        val row = gamesRv.findViewHolderForAdapterPosition(4)!!.itemView
        assertEquals("DOTA 2", row.findViewById<TextView>(R.id.gameName).text.toString())
        // The row is the parent whose button is clicked, while the list activity records the
        // launch.
        val pingIntent = startedFrom(row, R.id.pingBtn, games, GamesPingActivity::class.java)
        assertEquals("DOTA 2", pingIntent.getStringExtra("name"))
        assertEquals(4, pingIntent.getIntExtra("position", -1))

        val screen = Robolectric.buildActivity(GamesPingActivity::class.java, pingIntent).setup().get()
        val servers = DataGenerator().getDotaServersList(TestSupport.context).map { it.servername }
        val serverRv = screen.findViewById<RecyclerView>(R.id.serverRv)
        TestSupport.idle(500)
        // settle waits with the clock frozen, so the screen's refresh timer cannot replace the
        // list while it is checked.
        settle { screen.pingModelList?.size == servers.size }
        val first = screen.pingModelList!!
        // Names are compared sorted because the screen orders its rows by ping, not by the server
        // list.
        assertEquals(servers.sorted(), first.map { it.serverName }.sorted())
        layOut(serverRv)
        // Every server has a bound child, because layOut gives the list room for every row.
        assertEquals(servers.size, serverRv.childCount)
        val shown = (0 until serverRv.childCount).map { serverRv.getChildAt(it) }
        shown.forEach {
            val latency = it.findViewById<TextView>(R.id.latency).text.toString()
            assertTrue(latency, latency.matches(Regex("\\d+\\.\\dms")))
        }
        val pings = (serverRv.adapter as ServerAdapter).pingModelList.map { it.ping }
        // The adapter's list must already be in ascending ping order, fastest first.
        assertEquals(pings.sorted(), pings)

        // Refresh pings the game's servers again into a new list.
        screen.findViewById<View>(R.id.refresh).performClick()
        // The identity check waits until refresh has put in a new list object, not merely a
        // refilled one.
        settle { screen.pingModelList !== first && screen.pingModelList!!.size == servers.size }
        val again = (serverRv.adapter as ServerAdapter).pingModelList
        assertNotSame(first, again)
        assertEquals(servers.sorted(), again.map { it.serverName }.sorted())
    }

    @Test
    fun serverRowsAreColouredByLatencyBand() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Pings just below and at 100 and 200 test both edges of each colour band; E has ping 0
        // and a loss of 3.
        val adapter = ServerAdapter(activity, arrayListOf(
            PingModel("A", 99.9f, 0), PingModel("B", 100f, 0), PingModel("C", 199.9f, 0),
            PingModel("D", 200f, 0), PingModel("E", 0f, 3)))
        // One holder is bound again for each row, so each assert reads the latest bind.
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        val latency = holder.itemView.findViewById<TextView>(R.id.latency)
        // 99.9 is green, 100.0 and 199.9 are yellow, and 200.0 is red, so each band includes its
        // lower bound.
        val bands = listOf("99.9ms" to R.color.green, "100.0ms" to R.color.yellow,
            "199.9ms" to R.color.yellow, "200.0ms" to R.color.red)
        bands.forEachIndexed { i, (text, colour) ->
            adapter.onBindViewHolder(holder, i)
            assertEquals(text, latency.text.toString())
            assertEquals(text, activity.getColor(colour), latency.currentTextColor)
        }
        // A ping of 0 is shown as "-- ms", while the name and loss are still filled in.
        adapter.onBindViewHolder(holder, 4)
        assertEquals("-- ms", latency.text.toString())
        assertEquals("E", holder.itemView.findViewById<TextView>(R.id.serverName).text.toString())
        assertEquals("Loss 3%", holder.itemView.findViewById<TextView>(R.id.packets).text.toString())
    }
}
