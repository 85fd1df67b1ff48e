/*
 * One connected-device entry; Serializable directly, not through BaseResult, so serialized lists
 * can hold it.
 */
package com.transsion.iot.communication.packet.resp

import java.io.Serializable

data class ConnectedDevice(
        var deviceName: String,
        var deviceMac: String,
        var deviceType: Int,
        var deviceState: Int,
        var clientType: Int
): Serializable
