/*
 * Integer codes for the connecting, connected and disconnected connection states.
 */
package com.transsion.iot.communication

object ConnectConstants {
    const val STATE_CONNECTING = 1
    const val STATE_CONNECTED = 2
    const val STATE_DISCONNECTED = 3
}
