/*
 * Carries a typed detail payload on an event and adds it to both the JSON and log map output;
 * secondary constructors build the event from init or options objects.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.json.IJsonStringify
import io.dcloud.uts.log.ILogParent

open class UniCustomEvent<T>(type: String, open val detail: T) : UniEvent(type), IJsonStringify, ILogParent {
	override fun toJSON(): UTSJSONObject {
		var json = super.toJSON()
		json.set("detail",detail)
		return json
	}
	override fun toLogMap(): MutableMap<String, Any?> {
		var map = super.toLogMap().toMutableMap()
		map["detail"] = detail
		return map
	}

	/**
	 * Copies bubbles and cancelable from the init object.
	 */
	constructor(type:String,eventInit: UniCustomEventInit<T>)
	: this(type,eventInit.detail) {
		this.bubbles = eventInit.bubbles
		this.cancelable = eventInit.cancelable
	}

	/**
	 * Takes only detail; bubbles and cancelable keep UniEvent's values.
	 */
	constructor(type:String,options: UniCustomEventOptions<T>)
	: this(type,options.detail) {

	}
}
