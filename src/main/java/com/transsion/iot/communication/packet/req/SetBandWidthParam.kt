/*
 * Serializable data class pairing a frequency integer with a bandWidth string value.
 */
package com.transsion.iot.communication.packet.req

data class SetBandWidthParam(
    var frequency: Int,
    var bandWidth: String
) : BaseParam() {
}
