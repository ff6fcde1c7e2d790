package com.velsaro.wifianalyzerapp.models

/**
 * Device model class holding a device name and its Mac address
 * */
data class DeviceModel(var deviceName : String, var macAddress : String)
