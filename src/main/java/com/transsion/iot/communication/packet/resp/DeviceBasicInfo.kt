/*
 * Holds a device's mac, version, psn and pid as mutable strings inside one BaseResult, with
 * data-class equality and copy.
 */
package com.transsion.iot.communication.packet.resp

data class DeviceBasicInfo(
    var mac: String,
    var version: String,
    var psn: String,
    var pid: String,
): BaseResult()
