package io.dcloud.uts.component

/**
 * A native component that measures its own size.
 */
interface IMeasureAble {
    fun NVMeasure(size: UTSSize): UTSSize

    fun NVMeasure(size: UTSSize, mode: UTSMeasureMode): UTSSize
}
