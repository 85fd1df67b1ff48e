@file:JvmName("HttpRequestKt")

package com.transsion.iot.communication.http

import android.util.Log
import rentetix.rentetix.rentetix.rentetix.rentetix.rentetix_2
import rentetix.rentetix.rentetix.rentetix.rentetix.communication_if
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun <T> HttpRequest(
    block: suspend CoroutineScope.() -> rentetix_2<T>,
    successCallBack: (T) -> Unit,
    errorCallBack: (communication_if) -> Unit,
    complete: () -> Unit = {}
) {
    ExceptionHandle.handleException(
        {
            // block and errorCallBack both run on the IO dispatcher, so errorCallBack must not
            // touch views directly.
            withContext(Dispatchers.IO) {
                val responseBody = block.invoke(this)

                Log.e(
                    "HttpRequest",
                    "errorCallBack : flag:" + responseBody.flag + "  msg : " + responseBody.msg
                )

                // The response flag and msg are always routed to errorCallBack.
                errorCallBack.invoke(communication_if(responseBody.flag, responseBody.msg))


            }
        },
        { errorCallBack.invoke(it) },
        {
            complete.invoke()
        }
    )
}
