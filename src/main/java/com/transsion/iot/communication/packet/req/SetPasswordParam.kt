/*
 * Serializable data class pairing a frequency integer with a password string value.
 */
package com.transsion.iot.communication.packet.req

data class SetPasswordParam(
    var frequency: Int,
    var password: String
) : BaseParam() {
}
