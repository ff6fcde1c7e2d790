package com.velsaro.wifianalyzerapp.interfaces

/**
 * Interface to show if permission is allowed
 * */
interface PermissionInterface {
    /**
     * Reports the permission outcome; true means the permission was granted.
     */
    fun allowed(allow: Boolean)
}
