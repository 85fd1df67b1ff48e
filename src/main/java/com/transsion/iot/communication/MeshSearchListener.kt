/*
 * Callback that receives the list of SearchedNode entries found by a mesh search.
 */
package com.transsion.iot.communication

import com.transsion.iot.communication.packet.resp.SearchedNode

interface MeshSearchListener {
    fun onMeshInfoResolved(list: List<SearchedNode>)
}
