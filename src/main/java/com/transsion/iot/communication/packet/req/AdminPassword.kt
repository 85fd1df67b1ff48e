/*
 * Serializable data class holding one mutable admin password string, compared by value.
 */
package com.transsion.iot.communication.packet.req

data class AdminPassword(
    var adminpasswd: String
) : BaseParam() {
}
