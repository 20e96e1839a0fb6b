package io.dcloud.uniapp.extapi

/**
 * What a worker's onError listener receives: WorkerManager's code and description.
 */
open class WorkerOnErrorCallbackResult(
    open var errCode: Number,
    open var errMsg: String
)
