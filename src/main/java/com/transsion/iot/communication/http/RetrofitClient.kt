/*
 * Exposes Retrofit creation as a service registered through AutoService, forwarding every request
 * to RetrofitFactory, which caches one instance per host.
 */
package com.transsion.iot.communication.http

import android.content.Context
import com.google.auto.service.AutoService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Retrofit

@AutoService(IRetrofitClientSpi::class)
class RetrofitClient : IRetrofitClientSpi {

    private val TAG = "RetrofitClient"

    override fun initRetrofit(context: Context, token: String) {
        // Fire-and-forget warm-up: the instance is built in the background and discarded here,
        // leaving it cached for later getRetrofit calls.
        GlobalScope.launch {
            getRetrofit(context, token)
        }
    }

    /**
     * 获取 Retrofit 对象
     * @param context 上下文
     * @param token json header 中的 token
     * @return Retrofit 对象
     */
    override suspend fun getRetrofit(context: Context, token: String): Retrofit {
        return getRetrofit(context, token, null, null)
    }

    override suspend fun getRetrofit(
        context: Context,
        token: String,
        host: String?,
        path: String?
    ): Retrofit {
        return RetrofitFactory.getRetrofit(context, token, host, path)
    }
}
