/*
 * Callback that receives each incoming message as a plain String.
 */
package com.transsion.iot.communication

interface MessageReceiveListener {
    fun onMessageReceived(msg: String)
}
