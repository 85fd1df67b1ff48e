/*
 * Request payload holding a single integer state, built on BaseParam.
 */
package com.transsion.iot.communication.packet.req

data class SwitchStateParam(var state: Int) : BaseParam() {

}
