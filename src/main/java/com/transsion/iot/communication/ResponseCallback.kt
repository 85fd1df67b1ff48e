/*
 * Generic callback that delivers a typed result, or an integer code with an optional message.
 */
package com.transsion.iot.communication

interface ResponseCallback<T> {
    fun onSuccess(data: T)
    fun onError(code: Int, errMsg: String?)
}
