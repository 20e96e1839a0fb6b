/*
 * Builds a RealWorker; only if WorkerManager.checkThread passes does it start a thread and set
 * enable.
 */
@file:JvmName("WorkerKt")

package io.dcloud.uniapp.extapi

fun createWorker(
    workerTaskProvider: (() -> WorkerTaskImpl)
): Worker {
    val worker = RealWorker(workerTaskProvider)
    if (!WorkerManager.checkThread(worker)) return worker
    WorkerManager.getInstance().createThread(worker)
    worker.enable = true
    return worker
}
