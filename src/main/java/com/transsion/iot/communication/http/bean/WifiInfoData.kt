/*
 * Wraps a single Settings value from the packet response package as a Serializable payload.
 */
package com.transsion.iot.communication.http.bean

import com.transsion.iot.communication.packet.resp.Settings
import java.io.Serializable

data class WifiInfoData(
    var wifiInfo: Settings
) : Serializable
