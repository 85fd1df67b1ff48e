/*
 * Carries one request: id, serviceId and params, with version defaulting to "1.0" and method to
 * "service"; because it is Serializable, a non-null params object must be serializable too.
 */
package com.transsion.iot.communication.packet

import com.transsion.iot.communication.packet.req.BaseParam
import java.io.Serializable

//请求实体类
class RequestData (var id: String, var version: String?="1.0", var params: BaseParam? = null, var serviceId: String, var method: String="service") : Serializable {
    override fun toString(): String {
        return "RequestData(id=$id, version ='$version', params='$params', serviceId='$serviceId', method='$method')"
    }
}
