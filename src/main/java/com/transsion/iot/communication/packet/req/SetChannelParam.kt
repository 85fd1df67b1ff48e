/*
 * Serializable data class pairing a frequency integer with an integer channel value.
 */
package com.transsion.iot.communication.packet.req

data class SetChannelParam(
    var frequency: Int,
    var channel: Int
) : BaseParam() {
}
