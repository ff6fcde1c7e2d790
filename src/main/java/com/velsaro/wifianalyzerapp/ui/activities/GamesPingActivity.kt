/*
 * Measures ping to the servers of one game and lists each server's average time and loss
 * percentage in sorted order. The launching intent supplies the game: its name labels the screen
 * and its list position selects the server list in setData. A Handler runs the test half a second
 * after creation and then every 5 seconds, and count and stophandler end the cycle after four
 * runs; after that the refresh button runs it by hand. onPause removes any pending run of the
 * runnable.
 */
package com.velsaro.wifianalyzerapp.ui.activities

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.firebase.analytics.FirebaseAnalytics
import com.stealthcopter.networktools.Ping
import com.stealthcopter.networktools.ping.PingResult
import com.stealthcopter.networktools.ping.PingStats
import com.velsaro.wifianalyzerapp.R
import com.velsaro.wifianalyzerapp.ads.BannerAds
import com.velsaro.wifianalyzerapp.models.PingModel
import com.velsaro.wifianalyzerapp.models.ServerModel
import com.velsaro.wifianalyzerapp.ui.adapters.ServerAdapter
import com.velsaro.wifianalyzerapp.utils.DataGenerator
import kotlinx.android.synthetic.main.activity_games_ping.*

class GamesPingActivity : AppCompatActivity() {
    // Index into the server lists handled by setData, replaced from the intent in init.
    var position = 0
    var game: String = "PUBG"

    var handler = Handler()
    // Re-runs the ping test every 5 seconds up to four times, then animates the refresh button
    var runnable = object: Runnable {
        override fun run() {
            // count is checked before each run, so tests start at about 0.5, 5.5, 10.5 and 15.5
            // seconds. The fifth call, near 20.5 seconds, takes this branch: it does not
            // reschedule and starts a Tada shake on the refresh button, repeated 400 times.
            if (stophandler || count>=4) {
                stophandler = true
                runOnUiThread(object: Runnable {
                    override fun run() {
                        YoYo.with(Techniques.Tada)
                            .duration(700)
                            .repeat(400)
                            .playOn(findViewById<View>(R.id.refresh))
                    }
                })
            } else {
                runOnUiThread(object: Runnable {
                    override fun run() {
                        setData()
                    }
                })
                // count rises only on runs that actually test, which is what ends the cycle after
                // four.
                count++
                handler.postDelayed(this, 5000)
            }
        }
    }
    var count=0
    var stophandler=false
    var serverAdapter: ServerAdapter? = null
    var pingModelList: ArrayList<PingModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_games_ping)
        init()
    }

    fun init() {
        if (intent != null) {
            position = intent.getIntExtra("position", 0)
            // The launcher must supply a name extra; if it is missing, !! throws
            // NullPointerException.
            game = intent.getStringExtra("name")!!
            gameName.setText(game)
            // This is reached only when an intent is present, so the automatic runs are scheduled
            // only from here.
            setServerRecyclerView()
        }

        backImg.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        BannerAds.loadAdmobMed(this, "small", adlayout)

        setFirebaseAnalyticsEvent()
    }

    fun setFirebaseAnalyticsEvent() {

        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "8")
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Game " + game)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Hit")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    fun setServerRecyclerView() {
        serverRv.layoutManager = LinearLayoutManager(this)
        serverRv.setHasFixedSize(true)
        // The first automatic run comes after 500 ms; the runnable reposts itself from there.
        handler.postDelayed(runnable, 500)
    }

    // Removing the callbacks stops the cycle while the activity is paused; nothing here reposts it
    // when the activity returns.
    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(runnable)
    }

    private fun startPingTest(severModelList: ArrayList<ServerModel>) {
        // A fresh list for each run drops the previous run's results. The callbacks read this
        // field, so a result from an earlier run that arrives late lands in the current list.
        pingModelList = ArrayList<PingModel>()
        for (model in severModelList) {
            // Each server is pinged twice with a 500 ms timeout. The listener's callbacks hop to
            // the UI thread with runOnUiThread before they touch the list or the views.
            Ping.onAddress(model.serverUrl).
            setTimeOutMillis(500).setTimes(2).doPing(object: Ping.PingListener {
                override fun onResult(pingResult: PingResult) {}
                override fun onFinished(pingStats: PingStats?) {
                    Log.d("pingtesting", "finished " + pingStats?.minTimeTaken)
                    runOnUiThread(object: Runnable {
                        override fun run() {
                            if (pingStats != null) {
                                // Loss is an integer percentage: with two pings, one lost gives
                                // 1*100/2 = 50 and none lost gives 0.
                                if (pingModelList != null) pingModelList!!.add(
                                    PingModel(
                                        model.servername,
                                        pingStats.averageTimeTaken,
                                        pingStats.packetsLost * 100 / pingStats.noPings
                                    )
                                )
                                // The ordering comes from PingModel's own comparison.
                                if (pingModelList != null) pingModelList!!.sort()
                                // The adapter is rebuilt after every finished server, so the list
                                // grows on screen one row at a time.
                                serverAdapter = ServerAdapter(
                                    this@GamesPingActivity,
                                    pingModelList!!
                                )
                                serverRv.adapter =
                                    serverAdapter
                            }
                        }
                    })
                }

                // Each failing server shows its own toast, and no row is added for it.
                override fun onError(e: Exception?) {
                    runOnUiThread(object: Runnable {
                        override fun run() {
                            Toast.makeText(
                                this@GamesPingActivity,
                                "Ping test failed.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    })
                    Log.d("pingtesting", e?.message.toString())
                }
            })
        }
    }

    // It takes a View so it can act as a click handler; it runs one test without changing count or
    // restarting the handler.
    fun refreshPing(view: View) {
        setData()
    }

    fun setData() {
        // Positions 0 to 10 map to the games below; any other position starts no pings, and the
        // list stays empty.
        when (position) {
            0 -> startPingTest(
                DataGenerator().getApexServersList(
                    this
                )
            )
            1 -> startPingTest(
                DataGenerator().getBattlefieldVServersList(
                    this
                )
            )
            2 -> startPingTest(
                DataGenerator().getCodServersList(
                    this
                )
            )
            3 -> startPingTest(
                DataGenerator().getCsGoServersList(
                    this
                )
            )
            4 -> startPingTest(
                DataGenerator().getDotaServersList(
                    this
                )
            )
            5 -> startPingTest(
                DataGenerator().getFortniteServersList(
                    this
                )
            )
            6 -> startPingTest(
                DataGenerator().getLeageOfLegendsServersList(
                    this
                )
            )
            7 -> startPingTest(
                DataGenerator().getOverWatchServersList(
                    this
                )
            )
            8 -> startPingTest(
                DataGenerator().getPubgServersList(
                    this
                )
            )
            9 -> startPingTest(
                DataGenerator().getPubgMobileServersList(
                    this
                )
            )
            10 -> startPingTest(
                DataGenerator().getRainbowSixServersList(
                    this
                )
            )
        }
    }
}
