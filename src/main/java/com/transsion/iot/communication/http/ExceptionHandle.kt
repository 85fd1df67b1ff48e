package com.transsion.iot.communication.http

import rentetix.rentetix.rentetix.rentetix.rentetix.communication_if
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

object ExceptionHandle {

    suspend fun handleException(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(communication_if) -> Unit,
        complete: suspend CoroutineScope.() -> Unit
    ) {
        coroutineScope {
            try {
                block()
            } catch (e: Throwable) {
                if (e !is CancellationException) {
                    error(communication_if(ErrorCode.REQUEST_ERROR,e))
                }
            } finally {
                complete()
            }
        }
    }

}
