/*
 * Wraps a single Settings value as a BaseResult, so the settings arrive as one field.
 */
package com.transsion.iot.communication.packet.resp

data class NetworkSettings(
    var settings: Settings,
): BaseResult()
