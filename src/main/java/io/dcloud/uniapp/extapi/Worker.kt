/*
 * Declares the worker contract: a provider builds the task, the two listener fields hold the
 * message and error callbacks, and postMessage and terminate drive the worker.
 */
package io.dcloud.uniapp.extapi

open interface Worker {
    var enable: Boolean
    var workerTaskProvider: () -> WorkerTaskImpl
    var onMessageListener: ((result: Any) -> Unit)?
    var onErrorListener: ((result: WorkerOnErrorCallbackResult) -> Unit)?
    fun onMessage(listener: ((result: Any) -> Unit))
    fun onError(listener: ((result: WorkerOnErrorCallbackResult) -> Unit))
    fun postMessage(message: Any, options: WorkerPostMessageOptions? = null)
    fun terminate()
}
