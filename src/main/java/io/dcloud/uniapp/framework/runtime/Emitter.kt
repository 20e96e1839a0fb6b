/*
 * Keeps named event listeners and calls them on emit. For each event name, map holds the callbacks
 * and onceMap holds a once flag at the same index, so every add and remove must change both arrays
 * together. Each listener takes an id from a shared counter, which on and once return for later
 * use with off.
 */
package io.dcloud.uniapp.framework.runtime

import io.dcloud.uniapp.vue.shared.isFunction
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.console
import io.dcloud.uts.inc
import kotlin.Function

open class Emitter {
	private var map: Map<String, UTSArray<EmitterCallBackImpl>> = Map()
	private var onceMap: Map<String, UTSArray<Boolean>> = Map()
	/**
	 * Next id to hand out; it starts at 1 and is only ever incremented, so ids are not reused.
	 */
	private var _id: Number = 1
	/**
	 * Creates both arrays for a new event name, then pushes the callback and its flag in step,
	 * keeping the two lists the same length.
	 */
	private fun _on(eventName: String, callback: Function<*>, once: Boolean = false) {
		if (!this.map.has(eventName)) {
			this.map.set(eventName, UTSArray())
		}
		if (!this.onceMap.has(eventName)) {
			this.onceMap.set(eventName, UTSArray())
		}
		this.map.get(eventName)!!.push(EmitterCallBackImpl(callback, this._id))
		this.onceMap.get(eventName)!!.push(once)
	}
	open fun on(eventName: String, callback: Function<*>): Number {
		this._on(eventName, callback)
		// The post-increment returns the id that _on just stored, then advances it: the first call
		// returns 1 and leaves the counter at 2.
		return this._id++
	}
	open fun once(eventName: String, callback: Function<*>): Number {
		this._on(eventName, callback, true)
		return this._id++
	}
	open fun off(eventName: String, callback: Any? = null) {
		if (callback == null) {
			this.map.delete(eventName)
			this.onceMap.delete(eventName)
			return
		}
		val callbackList = this.map.get(eventName)
		val onceList = this.onceMap.get(eventName)
		if (callbackList != null) {
			val isCallbackFn = isFunction(callback)
			// search from the end so the most recently added match is removed
			var index = -1
			for (fnIndex in callbackList.length.toInt() - 1 downTo 0) {
				val fn = callbackList.get(fnIndex)
				// A function is matched by identity against the stored fns; any other value is
				// compared with the stored ids, so an id from on or once can remove its listener.
				if (isCallbackFn && fn.fn === callback || !isCallbackFn && fn._id === callback) {
					index = fnIndex
					break
				}
			}
			// Only one match is removed, and onceList is taken as present because _on always
			// creates it together with callbackList.
			if (index != -1) {
				callbackList.splice(index, 1)
				onceList!!.splice(index, 1)
			}
		}
	}
	open fun emit(eventName: String, vararg spreadArgs: Any?) {
		val args = UTSArray(*spreadArgs)
		val callbackList = this.map.get(eventName)
		val onceList = this.onceMap.get(eventName)
		val funcListToRemove: UTSArray<EmitterCallBackImpl> = UTSArray()
		if (callbackList != null) {
			callbackList.forEach(fun(fn: EmitterCallBackImpl, index: Number) {
				// A listener that throws is logged, and the remaining listeners still run.
				try {
					callFunction(fn.fn, args)
				} catch (e: Throwable) {
					console.errorV1WithStack(e)
				}
				if (onceList!!.get(index) as Boolean == true) {
					funcListToRemove.push((fn as EmitterCallBackImpl))
				}
			})
			// Once-listeners are spliced out only after the loop and are found again by indexOf,
			// so shifting indices don't matter: [A once, B, C once] ends as [B].
			funcListToRemove.forEach(fun(fn) {
				val idx = callbackList.indexOf(fn)
				if (idx != -1) {
					callbackList.splice(idx, 1)
					onceList!!.splice(idx, 1)
				}
			})
		}
	}
}
