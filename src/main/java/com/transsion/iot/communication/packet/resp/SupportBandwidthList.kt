/*
 * Lists supported bandwidth values as strings, unlike SupportChannelList, which uses integers.
 */
package com.transsion.iot.communication.packet.resp

data class SupportBandwidthList(
    var list: List<String>,
    ): BaseResult()
