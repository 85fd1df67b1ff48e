/*
 * Retrofit endpoint that posts a caller-built body to a path filled from pid and psn, then
 * suspends until the reply is parsed as a BaseResult of BaseInfoData.
 */
package com.transsion.iot.communication.http.api

import com.transsion.iot.communication.http.bean.BaseInfoData
import com.transsion.iot.communication.http.bean.BaseResult
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface DeviceControlService {

    @POST("weLink/app/properties/{pid}/{psn}")
    suspend fun getBaseInfo(
        @Path("pid") pid: String,
        @Path("psn") psn: String,
        @Body requestBody: RequestBody
    ): BaseResult<BaseInfoData>
}
