/*
 * Serializable data class holding one integer mode; the code gives no meaning to its values.
 */
package com.transsion.iot.communication.packet.req

data class MeshSearchState(
    var mode: Int
) : BaseParam() {
}
