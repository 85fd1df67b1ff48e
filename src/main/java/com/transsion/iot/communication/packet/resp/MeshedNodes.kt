/*
 * Groups MeshNode entries with an integer mode into one BaseResult.
 */
package com.transsion.iot.communication.packet.resp

data class MeshedNodes(
    var list: List<MeshNode>,
    var mode: Int,
): BaseResult()
