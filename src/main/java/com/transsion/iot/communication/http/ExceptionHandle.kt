/*
 * Runs a suspend block inside its own coroutineScope. Any failure other than cancellation goes to
 * an error callback, wrapped in a CommunicationError with REQUEST_ERROR. A completion callback
 * runs last in every case.
 */
package com.transsion.iot.communication.http

import com.transsion.iot.communication.http.bean.CommunicationError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

object ExceptionHandle {

    suspend fun handleException(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(CommunicationError) -> Unit,
        complete: suspend CoroutineScope.() -> Unit
    ) {
        // coroutineScope waits for any children the block launches, so their failures also reach
        // the catch below.
        coroutineScope {
            try {
                block()
            } catch (e: Throwable) {
                // A cancellation skips the error callback and is not rethrown, but complete still
                // runs.
                if (e !is CancellationException) {
                    error(CommunicationError(ErrorCode.REQUEST_ERROR,e))
                }
            } finally {
                // This runs after success, after a reported error or after a cancellation. An
                // exception thrown by error itself still propagates once complete finishes.
                complete()
            }
        }
    }

}
