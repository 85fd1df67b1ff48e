/*
 * Request payload carrying one integer WiFi combine mode, extending BaseParam.
 */
package com.transsion.iot.communication.packet.req

data class SetWIFICombineParam(var wifiCombineMode: Int) : BaseParam() {
}
