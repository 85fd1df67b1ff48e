package com.transsion.iot.communication.http.bean

/**
 * Common result wrapper for the cloud's responses: flag is the result code, msg its text and ret
 * the payload. toString, equals and hashCode go by these three fields.
 */
data class BaseResult<out T>(
    val msg: String?,
    val flag: Int,
    val ret: T
)
