package io.dcloud.uniapp.interfaces

/**
 * Told the activity state changes (a state key and its parameters) that a page dispatches.
 */
interface IActivityStateListener {
    fun onActivityStateChanged(key: Int, vararg params: Any?)
}
