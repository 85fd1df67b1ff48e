/*
 * Runs one cloud call on the IO dispatcher and routes its BaseResult. A CODE_SUCCESS flag passes
 * ret to resultFlow; any other flag becomes a CommunicationError for errorFlow.
 * ExceptionHandle.handleException wraps the whole block: its second lambda forwards the error it
 * is given to errorFlow, and its third calls complete.
 */
package com.transsion.iot.communication.http

import android.util.Log
import com.transsion.iot.communication.ResponseCode
import com.transsion.iot.communication.http.bean.BaseResult
import com.transsion.iot.communication.http.bean.CommunicationError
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
            // returnFlow, resultFlow and errorFlow all run on the IO dispatcher, so they must not
            // touch views directly.
            withContext(Dispatchers.IO) {
                // returnFlow runs with this IO-dispatcher scope as its receiver.
                val responseBody = returnFlow.invoke(this)

                // A reply flagged CODE_SUCCESS hands its ret to resultFlow; any other flag goes
                // with its msg to errorFlow.
                if (responseBody.flag == ResponseCode.CODE_SUCCESS) {
                    resultFlow.invoke(responseBody.ret)
                } else {
                    // The log line holds only the flag and msg, never ret.
                    Log.e(
                        "HttpRequest",
                        "errorCallBack : flag:" + responseBody.flag + "  msg : " + responseBody.msg
                    )

                    errorFlow.invoke(CommunicationError(responseBody.flag, responseBody.msg))
                }


            }
        },
        { errorFlow.invoke(it) },
        {
            complete.invoke()
        }
    )
}
