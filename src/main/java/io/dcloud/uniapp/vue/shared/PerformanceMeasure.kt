/*
 * A performance entry whose type is "measure", carrying a name, start time and duration, and able
 * to render itself as JSON text.
 */
package io.dcloud.uniapp.vue.shared

@Suppress("INTERFACE_WITH_SUPERCLASS", "OVERRIDING_FINAL_MEMBER", "RETURN_TYPE_MISMATCH_ON_OVERRIDE", "CONFLICTING_OVERLOADS")
open class PerformanceMeasure (
	override var name: String,
	override var startTime: Number,
	override var duration: Number
) : PerformanceEntry {
	override var entryType: String = "measure"
	override fun toJSON(): String {
		// Name and entryType are written as quoted strings, while startTime and duration are
		// written as bare numbers.
		return """{"name": "${name}", "entryType": "${entryType}", "startTime": ${startTime}, "duration": ${duration}}"""
	}
}
