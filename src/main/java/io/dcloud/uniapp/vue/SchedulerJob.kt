/*
 * Bundles a job callback with an optional numeric id, state flags and an owning component
 * instance.
 */
package io.dcloud.uniapp.vue

class SchedulerJob {
	lateinit var invoke: () -> Unit;
	var active: Boolean = true;
	var computed: Boolean = false;
	var id: Double?;
	var pre: Boolean = false;
	var allowRecurse: Boolean = false;
	var ownerInstance: ComponentInternalInstance? = null;

	constructor(invoke: () -> Unit, id: Double? = null) {
		this.invoke = invoke;
		this.id = id;
	}
}
