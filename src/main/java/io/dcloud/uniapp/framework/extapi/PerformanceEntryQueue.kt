package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSArray

/**
 * An array that keeps only the newest entries: pushing beyond the queue size drops the oldest.
 */
open class PerformanceEntryQueue<T> : UTSArray<T>() {
    private var _queueSize: Number = PERFORMANCE_BUFFER_SIZE

    fun getQueueSize(): Number = this._queueSize

    fun setQueueSize(size: Number) {
        this._queueSize = size
        this.trim()
    }

    override fun push(vararg items: T): Int {
        super.push(*items)
        this.trim()
        return this.size
    }

    private fun trim() {
        val over = this.size - this._queueSize.toInt()
        if (over > 0) {
            this.splice(0, over)
        }
    }
}
