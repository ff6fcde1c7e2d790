/*
 * Callback contract receiving a clicked game's position and its model.
 */
package com.velsaro.wifianalyzerapp.interfaces

import com.velsaro.wifianalyzerapp.models.GameModel

interface IGameClick {
    fun gameClicked(position: Int, gameModel: GameModel)
}
