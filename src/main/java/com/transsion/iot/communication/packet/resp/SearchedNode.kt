/*
 * Holds one meshnode string; the same type serves as an entry in the SearchedMeshNodes list.
 */
package com.transsion.iot.communication.packet.resp

data class SearchedNode(
    var meshnode: String,
): BaseResult()
