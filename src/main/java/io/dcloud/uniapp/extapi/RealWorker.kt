/*
 * Worker handle whose every method first passes WorkerManager.checkThread and silently does
 * nothing when that check fails. The listener setters only store the callback. postMessage and
 * terminate forward to the WorkerManager singleton with this handle, so the manager can match
 * calls to the thread it runs.
 */
package io.dcloud.uniapp.extapi

internal class RealWorker(override var workerTaskProvider: () -> WorkerTaskImpl) : Worker {
    override var enable = false
    override var onErrorListener: ((res: WorkerOnErrorCallbackResult) -> Unit)? = null
    override var onMessageListener: ((res: Any) -> Unit)? = null
    override fun onError(listener: (res: WorkerOnErrorCallbackResult) -> Unit) {
        if (!WorkerManager.checkThread(this)) {
            return
        }
        onErrorListener = listener
    }

    override fun onMessage(listener: (res: Any) -> Unit) {
        if (!WorkerManager.checkThread(this)) {
            return
        }
        onMessageListener = listener
    }

    override fun postMessage(message: Any, options: WorkerPostMessageOptions?) {
        if (!WorkerManager.checkThread(this)) {
            return
        }
        WorkerManager.getInstance().postMessageToWorkerThread(this, message, options)
    }

    override fun terminate() {
        if (!WorkerManager.checkThread(this)) {
            return
        }
        WorkerManager.getInstance().closeThread(this)
    }

}
