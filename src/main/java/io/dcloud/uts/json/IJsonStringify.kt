package io.dcloud.uts.json

/**
 * A value that JSON.stringify serializes through the value toJSON returns.
 */
interface IJsonStringify {
    fun toJSON(): Any?
}
