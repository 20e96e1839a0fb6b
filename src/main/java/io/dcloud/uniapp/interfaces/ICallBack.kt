package io.dcloud.uniapp.interfaces

/**
 * Callback of the tab views: index of the tapped item and an extra argument.
 */
interface ICallBack {
    fun onCallBack(index: Int, arg: Any?): Any?
}
