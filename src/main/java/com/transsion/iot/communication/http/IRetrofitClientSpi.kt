/*
 * Defines how callers obtain a Retrofit built from a token, optionally with a host and path, or
 * prepare one in advance.
 */
package com.transsion.iot.communication.http

import android.content.Context
import retrofit2.Retrofit

interface IRetrofitClientSpi {
    suspend fun getRetrofit(context: Context, token: String): Retrofit?
    suspend fun getRetrofit(context: Context, token: String, host: String?, path: String?): Retrofit?

    fun initRetrofit(context: Context,token: String)
}
