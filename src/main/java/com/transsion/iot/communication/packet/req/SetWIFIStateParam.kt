/*
 * Request payload pairing an integer frequency with an integer work mode.
 */
package com.transsion.iot.communication.packet.req

data class SetWIFIStateParam(var frequency: Int, var workMode: Int) : BaseParam() {

}
