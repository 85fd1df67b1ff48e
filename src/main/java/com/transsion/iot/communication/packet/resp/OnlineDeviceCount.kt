/*
 * Holds count as a String rather than an Int, so it needs parsing before any numeric use.
 */
package com.transsion.iot.communication.packet.resp

data class OnlineDeviceCount(
    var count: String,
    ): BaseResult()
