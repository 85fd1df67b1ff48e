/*
 * Serializable data class carrying one frequency integer, shaped like GetSupportBandwidthParam.
 */
package com.transsion.iot.communication.packet.req

data class GetSupportChannelParam(
    var frequency: Int
) : BaseParam() {
}
