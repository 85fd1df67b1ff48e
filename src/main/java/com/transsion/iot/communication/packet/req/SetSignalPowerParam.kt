/*
 * Serializable data class holding one signalPower integer, with no range checks applied.
 */
package com.transsion.iot.communication.packet.req

data class SetSignalPowerParam(
    var signalPower: Int
) : BaseParam() {
}
