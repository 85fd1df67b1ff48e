/*
 * Describes one mesh node by mac, ssid and integer role; unlike the other results it is
 * Serializable rather than a BaseResult.
 */
package com.transsion.iot.communication.packet.resp

import java.io.Serializable

data class MeshNode(
    var mac: String,
    var ssid: String,
    var role: Int,
): Serializable
