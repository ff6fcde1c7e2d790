/*
 * Lists servers with their latency and packet loss, reading each PingModel at bind time. Latency
 * text is coloured by range, and a zero ping gets a gray placeholder instead of a number. Colours
 * are looked up through the Activity passed as context.
 */
package com.velsaro.wifianalyzerapp.ui.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velsaro.wifianalyzerapp.R
import com.velsaro.wifianalyzerapp.models.PingModel

class ServerAdapter(var context: Activity,
                    var pingModelList:ArrayList<PingModel>)
                    :RecyclerView.Adapter<ServerAdapter.ServerViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerViewHolder {
        return ServerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.servers_list,parent,false))
    }

    override fun getItemCount(): Int {
        return pingModelList.size
    }

    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        val model = pingModelList[position]
        holder.itemView.findViewById<TextView>(R.id.serverName).text = model.serverName;
        // An exact float comparison, so only a ping of exactly 0.0 takes this branch; a ping of
        // 0.04 goes to the else branch, shows as "0.0ms" and is coloured green.
        if(model.ping == 0.0f)
        {
            holder.itemView.findViewById<TextView>(R.id.latency).text = "-- ms"
            holder.itemView.findViewById<TextView>(R.id.latency)
                .setTextColor(context.resources.getColor(R.color.textgray))
        }
        else {
            // "%.1f" rounds to one decimal using the default locale, so 152.36 becomes "152.4ms"
            // and the separator can be a comma.
            holder.itemView.findViewById<TextView>(R.id.latency).text =
                ("${"%.1f".format(model.ping)}ms")
            // The thresholds are checked in order: 152.4 fails < 100 but passes < 200, so it turns
            // yellow, and exactly 200 falls through to red.
            if (model.ping < 100) {
                holder.itemView.findViewById<TextView>(R.id.latency)
                    .setTextColor(context.resources.getColor(R.color.green))
            } else if (model.ping < 200) {
                holder.itemView.findViewById<TextView>(R.id.latency)
                    .setTextColor(context.resources.getColor(R.color.yellow))
            } else {
                holder.itemView.findViewById<TextView>(R.id.latency)
                    .setTextColor(context.resources.getColor(R.color.red))
            }
        }

        holder.itemView.findViewById<TextView>(R.id.packets).text = "Loss ${model.packets}%"
    }

    class ServerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {

    }
}
