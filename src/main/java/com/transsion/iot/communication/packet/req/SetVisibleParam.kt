/*
 * Serializable data class pairing a frequency integer with an integer visible flag.
 */
package com.transsion.iot.communication.packet.req

data class SetVisibleParam(
    var frequency: Int,
    var visible: Int
) : BaseParam() {
}
