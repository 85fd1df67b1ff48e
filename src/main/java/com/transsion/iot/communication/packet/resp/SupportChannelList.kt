/*
 * Lists supported channels as integers inside one BaseResult, so they compare numerically without
 * parsing.
 */
package com.transsion.iot.communication.packet.resp

data class SupportChannelList(
    var list: List<Int>,
    ): BaseResult()
