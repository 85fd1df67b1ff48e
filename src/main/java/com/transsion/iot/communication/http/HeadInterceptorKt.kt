@file:JvmName("HeadInterceptorKt")

package com.transsion.iot.communication.http

import com.transsion.core.deviceinfo.DeviceInfo

/**
 * Any exception from the GAID lookup becomes an empty string; a null result is passed through.
 */
fun getGaid(): String? {
    return try {
        DeviceInfo.getGAId()
    } catch (e: Exception) {
        ""
    }
}
