/*
 * Carries one reply: a result code, a typed data payload, the id and serviceId it answers, and an
 * optional message.
 */
package com.transsion.iot.communication.packet

import com.transsion.iot.communication.ResponseCode
import java.io.Serializable

//响应实体类
class ResponseData<T>(
    var code: Int,
    var data: T,
    var id: String,
    var serviceId: String,
    var msg: String? = null
) : Serializable {

    override fun toString(): String {
        return "RequestData(id='$id', code ='$code', data='$data', serviceId='$serviceId', msg='$msg')"
    }

    /**
     * True only when code equals ResponseCode.CODE_SUCCESS; data and msg are not checked.
     */
    val isSuccess: Boolean
        get() = code == ResponseCode.CODE_SUCCESS
}
