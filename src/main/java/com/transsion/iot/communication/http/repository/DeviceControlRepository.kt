/*
 * Builds one shared DeviceControlService from the first registered IRetrofitClientSpi provider,
 * then uses it to fetch a device's base info for a callback. getBaseInfo hands HttpRequest three
 * lambdas: returnFlow builds the request and calls the service, resultFlow passes on baseInf, and
 * errorFlow logs the error and passes null. The cached client keeps the context and token of the
 * first successful call, and later tokens are ignored.
 */
package com.transsion.iot.communication.http.repository

import android.content.Context
import android.util.Log

import com.transsion.iot.communication.http.HttpRequest
import com.transsion.iot.communication.http.IRetrofitClientSpi
import com.transsion.iot.communication.http.api.DeviceControlService
import com.transsion.iot.communication.http.bean.BaseInfo
import com.transsion.iot.communication.http.getRequestBody

import java.util.ServiceLoader
import java.util.TreeMap

import kotlinx.coroutines.sync.Mutex

object DeviceControlRepository {

    const val TAG = "DeviceControlRepository"
    /**
     * Set once under mMutex and then reused by every caller, whatever context or token they pass.
     */
    private var mClient: DeviceControlService? = null
    private val mMutex = Mutex()

    suspend fun getDeviceControlService(
        context: Context,
        token: String
    ): DeviceControlService {
        // The lock lets only one coroutine build the client. first() throws if no
        // IRetrofitClientSpi provider is registered; the lock is released either way.
        mMutex.lock()
        try {
            if (mClient == null) {
                val client = ServiceLoader
                    .load(IRetrofitClientSpi::class.java)
                    .first()
                // A null Retrofit from the provider throws here, so mClient stays null and the
                // next call tries again.
                mClient = client.getRetrofit(context, token)!!
                    .create(DeviceControlService::class.java)
            }
        } finally {
            mMutex.unlock()
        }
        // Not null here, because the block above either set mClient or threw.
        return mClient!!
    }

    suspend fun getBaseInfo(
        context: Context,
        token: String,
        pid: String,
        psn: String,
        result: (baseInfo: BaseInfo?) -> Unit
    ) {
        Log.d(TAG, "pid=$pid, psn=$psn")

        HttpRequest(
            returnFlow = {
                val input = TreeMap<String, Any>()
                with(input) {
                    // The id is the current time in milliseconds as a string; the TreeMap keeps
                    // the keys in sorted order.
                    put("id", System.currentTimeMillis().toString())
                    put("version", "1.0")
                    // Only the "baseInf" property is requested.
                    put("params", arrayOf("baseInf"))
                    put("method", "app.property.get")
                }
                val body = input.getRequestBody()

                Log.d(TAG, "pid=$pid, psn=$psn, body=$body")

                val response = getDeviceControlService(
                    context,
                    token
                ).getBaseInfo(pid, psn, input.getRequestBody())

                // The reply carries the admin login, so only its flag and msg are logged.
                Log.d(TAG, "result:flag=${response.flag}, msg=${response.msg}")
                response
            },
            resultFlow = {
                Log.d(TAG, "baseInfo:${it?.baseInf?.copy(adminLoginName = "***", adminLoginPasswd = "***")}")
                it?.let { data ->
                    result(data.baseInf)
                }

                if (it == null) {
                    // The callback runs once in either branch; a non-null response may still give
                    // a null baseInf.
                    result(null)
                }
            },
            errorFlow = {
                Log.e(TAG, "error:${it.code}, ${it.message}")
                result(null)
            }
        )
    }
}
