package com.velsaro.wifianalyzerapp.models

/**
 * Server model holding a server name and its url
 * */
data class ServerModel(var servername : String, var serverUrl : String)
