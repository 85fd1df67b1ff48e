/*
 * Serializable data class carrying a single meshnode string, stored and compared as given.
 */
package com.transsion.iot.communication.packet.req

data class SendWIFIMeshParam(
    var meshnode: String
) : BaseParam() {
}
