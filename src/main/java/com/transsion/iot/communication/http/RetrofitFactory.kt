/*
 * Builds and caches Retrofit instances keyed by host. Each has its own OkHttp client with the
 * header and logging interceptors and 20-second timeouts. A single-permit semaphore lets only one
 * caller at a time run the check-and-create step, so concurrent first requests for a host build
 * just one instance.
 */
package com.transsion.iot.communication.http

import android.content.Context
import android.util.Log
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

object RetrofitFactory {
    private val TAG = "RetrofitFactory"
    /**
     * Only the host is the key: once a host is cached, later calls with another token or path get
     * the first instance, so a second call passing a new path for the default host still uses the
     * default path.
     */
    private val mRetrofitMap = ConcurrentHashMap<String?, Retrofit?>()
    private val mSemaphore = Semaphore(1)
    private var mHost = "https://test-api.example"
    private val mPath = "/welife/appliance/"
    private fun getOkHttpClient(context: Context, token: String): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(20L, TimeUnit.SECONDS)
            .callTimeout(20L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .writeTimeout(20L, TimeUnit.SECONDS)
            .addInterceptor(HeadInterceptor(context, token))
            .addInterceptor(LoggingInterceptor())
            .connectionPool(ConnectionPool(8, 15, TimeUnit.SECONDS))
            .build()
    }


    suspend fun getRetrofit(
        context: Context,
        token: String,
        host: String?,
        path: String?
    ): Retrofit {
        // acquire blocks the calling thread rather than suspending the coroutine.
        mSemaphore.acquire() // 阻塞其他线程，防止重复创建 Retrofit 实例
        val realHost = host ?: mHost
        val realPath = path ?: mPath
        Log.d(TAG, "getRetrofit lock")
        try {
            // 从 mRetrofitMap 中获取 Retrofit 实例，如果不存在，则创建
            if (!mRetrofitMap.containsKey(realHost)) {
                val baseUrl = GSLBUtil.getUrl(context, realHost) + realPath
                Log.d(TAG, "baseUrl:$baseUrl")

                val retrofit = Retrofit.Builder()
                    .client(getOkHttpClient(context, token))
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(baseUrl)
                    .build()

                mRetrofitMap[realHost] = retrofit
            }
        } finally {
            // Released even when building throws, so later calls do not block for ever.
            Log.d(TAG, "getRetrofit unlock")
            mSemaphore.release() // 释放信号量
        }

        return mRetrofitMap[realHost]!!
    }
}
