@file:JvmName("HttpRequestKt")

package com.transsion.iot.communication.http

import android.util.Log
import rentetix.rentetix.rentetix.rentetix.rentetix.BaseResult
import rentetix.rentetix.rentetix.rentetix.rentetix.CommunicationError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun <T> HttpRequest(
    returnFlow: suspend CoroutineScope.() -> BaseResult<T>,
    resultFlow: (T) -> Unit,
    errorFlow: (CommunicationError) -> Unit,
    complete: () -> Unit = {}
) {
    ExceptionHandle.handleException(
        {
            // block and errorCallBack both run on the IO dispatcher, so errorCallBack must not
            // touch views directly.
            withContext(Dispatchers.IO) {
                val responseBody = returnFlow.invoke(this)

                Log.e(
                    "HttpRequest",
                    "errorCallBack : flag:" + responseBody.flag + "  msg : " + responseBody.msg
                )

                // The response flag and msg are always routed to errorCallBack.
                errorFlow.invoke(CommunicationError(responseBody.flag, responseBody.msg))


            }
        },
        { errorFlow.invoke(it) },
        {
            complete.invoke()
        }
    )
}
