package com.velsaro.wifianalyzerapp.models

/**
 * Ping Model holding a server name, its ping time and lost packets in percent, ordered by ping
 * */
class PingModel(var serverName : String, var ping : Float, var packets : Long) : Comparable<PingModel> {

    /**
     * Orders by ping only, so sorting puts the fastest server first.
     */
    override fun compareTo(other: PingModel): Int {
        return this.ping.compareTo(other.ping)
    }

}
