/*
 * Holds one animation keyframe as loosely typed, nullable style values (size, spacing, position,
 * colors, opacity, transform, offset) and exports the ones that are set as a UTSJSONObject.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class UniAnimationKeyframe(
	var width: Any? = null,
	var height: Any? = null,
	var margin: Any? = null,
	var marginTop: Any? = null,
	var marginBottom: Any? = null,
	var marginLeft: Any? = null,
	var marginRight: Any? = null,
	var left: Any? = null,
	var right: Any? = null,
	var top: Any? = null,
	var bottom: Any? = null,
	var padding: Any? = null,
	var paddingLeft: Any? = null,
	var paddingRight: Any? = null,
	var paddingTop: Any? = null,
	var paddingBottom: Any? = null,
	var opacity: Any? = null,
	var backgroundColor: Any? = null,
	var borderColor: Any? = null,
	var borderTopColor: Any? = null,
	var borderBottomColor: Any? = null,
	var borderLeftColor: Any? = null,
	var borderRightColor: Any? = null,
	var transform: Any? = null,
	var transformOrigin: Any? = null,
	var offset: Any? = null,
) : UTSObject() {
	fun toJson(): UTSJSONObject
	{
		val json = UTSJSONObject()
		// Reads the runtime class's own declared fields, keyed by JVM field name; with only
		// opacity = 0.5 set, the result is {opacity: 0.5}, and values are stored as given without
		// conversion.
		for (field in this::class.java.declaredFields)
		{
			val v = field.get(this)
			if(v != null)
			{
				json[field.getName()] = v
			}
		}
		return json
	};
}
