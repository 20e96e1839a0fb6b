/*
 * Holds loosely typed animation timing options and exports the non-null ones to a UTSJSONObject by
 * reflecting over fields, as UniAnimationKeyframe does.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class UniAnimationOption(
	var delay: Any? = null,
	var direction: Any? = null,
	var duration: Any? = null,
	var easing: Any? = null,
	var fill: Any? = null,
	var iterations: Any? = null,
) : UTSObject() {
	fun toJson(): UTSJSONObject
	{
		val json = UTSJSONObject()
		for (field in this::class.java.declaredFields)
		{
			val v = field.get(this);
			if(v != null)
			{
				json[field.getName()] = v
			}
		}
		return json
	};
}
