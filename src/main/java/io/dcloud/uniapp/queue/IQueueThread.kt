/*
 * One looper-backed work queue: post or delay Runnables with a Boolean result, check whether the
 * caller is on its thread, and quit synchronously.
 */
package io.dcloud.uniapp.queue

import android.os.Looper

/**
 * 等待队列的接口
 */
interface IQueueThread{
    fun runOnQueue(r: Runnable): Boolean
    fun getLooper(): Looper
    fun quitSynchronous(): Unit
    fun runOnQueueDelay(r: Runnable, delayMillis: Long): Boolean
    fun isOnThread(): Boolean
}
