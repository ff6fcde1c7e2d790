/*
 * Lists the games in a RecyclerView and, when one is tapped, opens GamesPingActivity with that
 * game's name and list position as extras. GamesPingActivity uses the position to pick which
 * server list to ping. Creating the screen also logs one analytics select-content event.
 */
package com.velsaro.wifianalyzerapp.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.velsaro.wifianalyzerapp.R
import com.velsaro.wifianalyzerapp.interfaces.IGameClick
import com.velsaro.wifianalyzerapp.models.GameModel
import com.velsaro.wifianalyzerapp.ui.adapters.GamesAdapter
import com.velsaro.wifianalyzerapp.utils.DataGenerator
import kotlinx.android.synthetic.main.activity_gmae_list.*

class GameListActivity : AppCompatActivity(),IGameClick {
    var gamesAdapter:GamesAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_gmae_list)

        gamesRv.layoutManager=LinearLayoutManager(this)
        gamesRv.setHasFixedSize(true)


        // The activity is both the adapter's context and its IGameClick listener, so taps on a row
        // arrive in gameClicked.
        gamesAdapter=GamesAdapter(this,DataGenerator().getGamesList(this),this)
        gamesRv.adapter=gamesAdapter

        backImg.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }


        })

        setFirebaseAnalyticsEvent()
    }

    // The order of getGamesList must line up with the indices 0 to 10 in
    // GamesPingActivity.setData, or the wrong servers get pinged for the tapped game.
    override fun gameClicked(position: Int,gameModel: GameModel) {
        startActivity(Intent(this,GamesPingActivity::class.java).putExtra("name",gameModel.name)
                .putExtra("position",position))
    }

    fun setFirebaseAnalyticsEvent() {

        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "7")
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "GameList")
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Hit")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)


    }

}
