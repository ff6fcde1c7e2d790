/*
 * Mutable data holder pairing a drawable image with a display name.
 */
package com.velsaro.wifianalyzerapp.models

import android.graphics.drawable.Drawable

data class GameModel (var image : Drawable, var name : String)
