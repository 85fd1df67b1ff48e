/*
 * Adds a fixed set of headers to each outgoing OkHttp request and passes the rebuilt request down
 * the chain, so every call carries app, device, auth and time data.
 */
package com.transsion.iot.communication.http

import android.annotation.SuppressLint
import android.content.Context
import android.icu.text.SimpleDateFormat
import android.os.Build
import com.transsion.core.deviceinfo.DeviceInfo
import java.util.Date
import java.util.Locale
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * token is mutable, and each request reads its value at intercept time.
 */
class HeadInterceptor(context: Context,var token:String) : Interceptor {

    val versionName: String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    /**
     * One formatter is shared by all calls; intercept locks on it because OkHttp may run requests
     * on several threads at once.
     */
    val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    @SuppressLint("SimpleDateFormat")
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
            .header("Content-Type", "application/json")
            .header("eDevId", "1000")
            .header("transId", UUID.randomUUID().toString())
            .header("appVersion", versionName)
            .header("appName","WELIFE")
            .header("gaid",getGaid())
            .header("brand",Build.BRAND)
            .header("deviceModel",Build.MODEL)
            .header("Authorization","Bearer $token")
            .header("Date",synchronized(format) { format.format(Date()) })

        val newRequest: Request = builder.build()
        return chain.proceed(newRequest)

    }
}

/**
 * Any exception from the GAID lookup becomes an empty string.
 */
fun getGaid(): String? {
    return try {
        DeviceInfo.getGAId()
    } catch (e: Exception) {
        ""
    }
}
