/*
 * Callback for integer connection-state changes and for error messages as text.
 */
package com.transsion.iot.communication

interface ConnectListener {
    fun onConnectStateChanged(connectState: Int)
    fun onError(errMsg:String)
}
