package io.dcloud.uniapp.interfaces

/**
 * Told how a layout batch ended: complete after it ran, cancel when it was dropped (paused page).
 */
interface IBatchCallBack {
    fun complete()

    fun cancel()
}
