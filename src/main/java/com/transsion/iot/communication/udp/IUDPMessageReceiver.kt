/*
 * Callback contract through which parsed UDP messages and receive errors reach listeners.
 */
package com.transsion.iot.communication.udp

import com.transsion.iot.communication.packet.resp.BasicInfo

interface IUDPMessageReceiver {
    fun onMessageReceived(basicInfo: BasicInfo?)
    fun onErrorReceived(errMsg: String?)
}
