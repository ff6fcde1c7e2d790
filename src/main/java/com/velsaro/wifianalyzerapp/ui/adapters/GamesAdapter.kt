/*
 * Shows one row per GameModel with its name and drawable logo, and passes taps on each row's ping
 * button to the IGameClick given at construction, along with the row's position and model.
 * Reacting to the tap is left entirely to that IGameClick. The adapter only reads gamesList and
 * offers no method to replace it.
 */
package com.velsaro.wifianalyzerapp.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velsaro.wifianalyzerapp.R
import com.velsaro.wifianalyzerapp.interfaces.IGameClick
import com.velsaro.wifianalyzerapp.models.GameModel

class GamesAdapter(var context: Context,
                   var gamesList:ArrayList<GameModel>,
                   var iGameClick: IGameClick)
    :RecyclerView.Adapter<GamesAdapter.GamesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GamesViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.games_list,parent,false)
        return GamesViewHolder(inflater)
    }

    override fun getItemCount(): Int {
        return gamesList.size
    }

    override fun onBindViewHolder(holder: GamesViewHolder, position: Int) {
        val gameModel = gamesList[position]
        holder.itemView.findViewById<TextView>(R.id.gameName).text = gameModel.name
        holder.itemView.findViewById<ImageView>(R.id.gamelogo).setImageDrawable(gameModel.image)
        // The listener is set on every bind and replaces the one from the holder's previous bind,
        // and the lambda keeps the position and gameModel from that bind, so a tap reports the
        // values the row was last bound with.
        holder.itemView.findViewById<Button>(R.id.pingBtn).setOnClickListener {
            iGameClick.gameClicked(position,gameModel)
        }
    }

    class GamesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {

    }
}
