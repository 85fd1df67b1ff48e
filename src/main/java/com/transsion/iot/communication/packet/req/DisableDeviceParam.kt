/*
 * Serializable data class holding one mutable deviceMac string, accepted without format checks.
 */
package com.transsion.iot.communication.packet.req

data class DisableDeviceParam(
    var deviceMac: String
) : BaseParam() {
}
