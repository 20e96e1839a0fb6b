package io.dcloud.uts

/**
 * An object whose properties can be read and written by name.
 */
interface IUTSObject {
    operator fun get(name: Any): Any?

    operator fun set(name: Any, value: Any?)
}
