/*
 * Gives setup code a view of one component instance. slots and attrs are read from the instance on
 * every access, emit forwards events with their arguments, and expose passes the exposed map to
 * setExposed.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.Map
import kotlin.properties.Delegates

class SetupContext {
	lateinit var expose: (exposed: Map<String, Any?>) -> Unit;
	private var instance: ComponentInternalInstance by Delegates.notNull();

	val slots: Map<String, Any?>
		get() = instance.slots

	// reading attrs is tracked as a dependency
	val attrs: Map<String, Any?>
		get() {
			track(instance, TRACK_OP_TYPES_GET, "\$attrs");
			return instance.attrs
		}

	constructor(instance: ComponentInternalInstance){
		this.instance = instance
		this.expose = { exposed: Map<String, Any?> ->
			instance.setExposed(exposed);
		}
	}

	fun emit(event: String, vararg do_not_transform_spread: Any?) {
		instance.emit(event, *do_not_transform_spread);
	}
}
