/*
 * Integer result codes for the success, failure and timeout outcomes.
 */
package com.transsion.iot.communication

object ResponseCode {
    const val CODE_SUCCESS = 200
    const val CODE_FAILED = 1000
    const val CODE_TIME_OUT = 504
}
