/*
 * Serializable data class carrying one frequency integer, with value-based equals and copy.
 */
package com.transsion.iot.communication.packet.req

data class GetSupportBandwidthParam(
    var frequency: Int
) : BaseParam() {
}
