/*
 * Serializable data class pairing a frequency integer with an ssid string value.
 */
package com.transsion.iot.communication.packet.req

data class SetSSIDParam(
    var frequency: Int,
    var ssid: String
) : BaseParam() {
}
