/*
 * Logs each OkHttp call when debug logging is enabled for the LoggingInterceptor tag. A debug line
 * goes out before sending, with the method, URL, header names and body text. An info line follows
 * once the response returns, repeating those details and adding the response body. Header values
 * are shown as asterisks, and bodies are read through separate buffers so the caller still gets a
 * readable response.
 */
package com.transsion.iot.communication.http

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.nio.charset.Charset

//日志拦截器
class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // When the tag is not loggable the request passes straight through, so none of the body
        // reading below ever runs.
        if (!Log.isLoggable("LoggingInterceptor", Log.DEBUG)) {
            return chain.proceed(request)
        }

        Log.d(
            "LoggingInterceptor",
            String.format(
                "...开始请求\n请求方式:%s\n请求链接：%s\n请求头：%s\n请求参数：%s\n",
                request.method(), request.url(), getRequestHeaders(request), getRequestInfo(request)
            )
        )

        val response: Response = chain.proceed(request)
        Log.i(
            "LoggingInterceptor",
            String.format(
                "...请求完成\n请求方式:%s\n请求链接：%s\n请求头：%s\n请求参数：%s\n请求响应%s",
                request.method(),
                request.url(),
                getRequestHeaders(request),
                getRequestInfo(request),
                getResponseInfo(response)
            )
        )
        return response
    }

    private fun getRequestHeaders(request: Request?): String {
        var str = ""
        if (request == null) {
            return str
        }
        request.headers()?.let {
            str = it.names().joinToString(separator = "\n") { name -> "$name: ***" }
        }
        return str
    }

    private fun getRequestInfo(request: Request?): String {
        var str = ""
        if (request == null) {
            return str
        }
        request.body()?.let {
            try {
                val buffer = Buffer()
                // Copies the body into a local buffer only for logging; if writing throws
                // IOException, the parameters are logged as an empty string.
                it.writeTo(buffer)
                str = buffer.readString(Charset.forName("utf-8"))
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return str
    }

    private fun getResponseInfo(response: Response?): String {
        var str = ""
        // Failed or null responses log an empty body rather than reading anything from them.
        if (response == null || !response.isSuccessful) {
            return str
        }
        response.body()!!.run {
            val contentLength = contentLength()
            val source = this.source()
            try {
                // Asks the source to buffer the whole body so the clone below sees all of it, not
                // just what has arrived so far.
                source.request(Long.MAX_VALUE)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            var buffer = source.buffer()
            val charset: Charset = Charset.forName("utf-8")
            if (contentLength != 0L) {
                // Reading from a clone leaves the source buffer unconsumed, so the response
                // returned to the caller still has its full body.
                val copy = buffer.clone()
                str = copy.readString(charset)
            }
        }
        return str
    }
}
