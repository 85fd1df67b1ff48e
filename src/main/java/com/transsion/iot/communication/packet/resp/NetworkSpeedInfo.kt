/*
 * Carries upSpeed and downSpeed as strings, not numbers, so callers must parse them before doing
 * arithmetic.
 */
package com.transsion.iot.communication.packet.resp

data class NetworkSpeedInfo(
    var upSpeed: String,
    var downSpeed: String,
    ): BaseResult()
