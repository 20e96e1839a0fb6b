/*
 * Pairs a listener function with the id Emitter assigned it; off can match on either field.
 */
package io.dcloud.uniapp.framework.runtime

import kotlin.Function

open class EmitterCallBackImpl {
	open lateinit var fn: Function<*>
	open lateinit var _id: Number
	constructor(fn: Function<*>, _id: Number) {
		this.fn = fn
		this._id = _id
	}
}
