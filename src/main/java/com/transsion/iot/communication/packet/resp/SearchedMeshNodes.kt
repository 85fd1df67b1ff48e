/*
 * Collects SearchedNode entries, each itself a BaseResult, into one BaseResult.
 */
package com.transsion.iot.communication.packet.resp

data class SearchedMeshNodes(
    var list: List<SearchedNode>,
): BaseResult()
