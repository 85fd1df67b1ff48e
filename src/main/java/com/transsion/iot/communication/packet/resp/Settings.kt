/*
 * Holds a mutable, Serializable set of Wi-Fi values: SSID and password strings for each band,
 * integer mode, state and channel fields, and broadband strings.
 */
package com.transsion.iot.communication.packet.resp

import java.io.Serializable

/**
 * Every field is a var, so the data class's equals and hashCode change after any field is
 * reassigned.
 */
data class Settings(
    var wifi2P4GSsid: String,

    var wifi2P4GPasswd: String,

    var wifi5GSsid: String,

    var wifi5GPasswd: String,

    var wifiXGSsid: String,

    var wifiXGPasswd: String,

    var wifiCombineMode: Int,

    var wifiCombineRfOnOff: Int,

    var wifi2P4GWorkMode: Int,

    var wifi5GWorkMode: Int,

    var wifiSigPower: Int,

    var wifi2P4GHideSSIDState: Int,

    var wifi5GHideSSIDState: Int,

    var wifi2P4GChannelSelAuto: Int,

    var wifi5GChannelSelAuto: Int,

    var wifi2P4GCurChannel: Int,

    var wifi5GCurChannel: Int,

    var wifi2P4GChannelBroadBand: String,

    var wifi5GChannelBroadBand: String,

    var wifi5GWifi5BackMode: Int,

    var natHwAcc: Int
) : Serializable
