/*
 * Wraps a single BaseInfo as the payload type returned by DeviceControlService.getBaseInfo.
 */
package com.transsion.iot.communication.http.bean

import java.io.Serializable

data class BaseInfoData(
    var baseInf: BaseInfo
) : Serializable
