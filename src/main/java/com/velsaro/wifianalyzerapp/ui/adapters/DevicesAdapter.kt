/*
 * Feeds a RecyclerView one row per DeviceModel, inflating device_list_layout and filling its name
 * and MAC text views at bind time. Callers swap the whole data set through updatedevicelist, after
 * which every row is bound again from the new list.
 */
package com.velsaro.wifianalyzerapp.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velsaro.wifianalyzerapp.R
import com.velsaro.wifianalyzerapp.models.DeviceModel

class DevicesAdapter(var deviceList:ArrayList<DeviceModel>,
                     var context: Context):RecyclerView.Adapter<DevicesAdapter.DeviceViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.device_list_layout,parent,false)
        return DeviceViewHolder(inflater)
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.deviceName).text = deviceList[position].deviceName
        // The MAC value is prefixed with "Mac: " and otherwise shown as stored.
        holder.itemView.findViewById<TextView>(R.id.macAddr).text = "Mac: ${deviceList[position].macAddress}"
    }

    /**
     * Keeps a reference to the passed list rather than copying it, and notifyDataSetChanged makes
     * RecyclerView rebind all rows because no per-item change is reported.
     */
    fun updatedevicelist(deviceList:ArrayList<DeviceModel>){
        this.deviceList = deviceList
        this.notifyDataSetChanged()
    }

    class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {

    }
}
