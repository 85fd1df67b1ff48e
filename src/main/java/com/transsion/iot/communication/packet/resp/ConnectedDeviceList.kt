/*
 * Response wrapping the connected devices, each element a ConnectedDevice.
 */
package com.transsion.iot.communication.packet.resp

data class ConnectedDeviceList(
        var list: List<ConnectedDevice>
): BaseResult()
