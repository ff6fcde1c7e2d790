package com.velsaro.wifianalyzerapp.interfaces

import android.location.Location

/**
 * Location interface for geting location
 * */
interface LocationInterface {
    /**
     * Called with the location once it has been obtained.
     */
    fun getLocation(location: Location)
}
