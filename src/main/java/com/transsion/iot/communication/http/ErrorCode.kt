/*
 * Integer error codes; ExceptionHandle puts REQUEST_ERROR on the exceptions it wraps.
 */
package com.transsion.iot.communication.http

object ErrorCode {
    val REQUEST_ERROR = 1000001
    val NET_ERROR = 1000002
}
