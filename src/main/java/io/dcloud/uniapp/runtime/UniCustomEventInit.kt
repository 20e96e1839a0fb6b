/*
 * Holds a custom event's detail, with bubbles and cancelable defaulting to false.
 */
package io.dcloud.uniapp.runtime

open class UniCustomEventInit<T> (
	val detail: T,
	val bubbles: Boolean = false,
	val cancelable: Boolean = false
)
