/*
 * initPermission checks both location permissions through the Permissions library. Once they are
 * granted, it either opens the system location settings or goes straight to requestLocation.
 * requestLocation prefers a cached last-known fix and waits for a single fresh update only when
 * there is none. Each fix is stored in the companion's latitude and longitude before the
 * LocationInterface callback runs, so the callback already sees the new values.
 */
package com.velsaro.wifianalyzerapp.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.velsaro.wifianalyzerapp.interfaces.LocationInterface

/**
 * Asks for location permission, sends the user to the location settings when location is off,
 * then takes one fix from Android's LocationManager and hands it to the LocationInterface.
 */
class LocationUtils(val activity: Activity, val locationInterface: LocationInterface) {

    /**
     * Shared by all instances and kept for the life of the process, so a later screen can read the
     * last fix without a LocationUtils of its own.
     */
    companion object {
        // The last fix, kept for the whole app; 0.0 until one has been taken.
        var latitude = 0.0
        var longitude = 0.0
    }

    private val permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    fun initPermission() {
        // Only the granted case is handled. On denial nothing further happens here.
        Permissions.check(activity, permissions, null, null, object : PermissionHandler() {
            override fun onGranted() {
                val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Neither provider is on, so the user is sent to the settings instead of waiting
                // for a fix that cannot come.
                if (enabledProvider(manager) == null) {
                    // MainActivity.onActivityResult calls requestLocation once this comes back OK.
                    activity.startActivityForResult(
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        Constants.REQUEST_CHECK_SETTINGS
                    )
                } else {
                    requestLocation()
                }
            }
        })
    }

    /**
     * Precondition: call only after the permissions are granted, as initPermission and the
     * settings result do.
     */
    @SuppressLint("MissingPermission")
    fun requestLocation() {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Returns without a callback when both providers are still off, for example when the user
        // came back from the settings without turning location on.
        val provider = enabledProvider(manager) ?: return
        // A cached fix answers at once and may be old. Example: the tests seed a network fix at
        // 51.5, -0.1, which arrives here without any update being requested.
        val last = manager.getLastKnownLocation(provider)
        if (last != null) {
            onFix(last)
            return
        }
        // The listener runs on the main looper, so onFix and the interface callback run on the UI
        // thread.
        manager.requestSingleUpdate(provider, object : LocationListener {
            override fun onLocationChanged(location: Location) = onFix(location)
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }, Looper.getMainLooper())
    }

    private fun enabledProvider(manager: LocationManager): String? {
        // The network provider is tried first, so it wins whenever both are on.
        return listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
            .firstOrNull { manager.isProviderEnabled(it) }
    }

    private fun onFix(location: Location) {
        latitude = location.latitude
        longitude = location.longitude
        locationInterface.getLocation(location)
    }
}
