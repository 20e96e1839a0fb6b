/*
 * Records named timestamps with mark and turns pairs of them into PerformanceMeasure entries with
 * measure. Marks must exist before measure is called: a missing start or end mark logs a warning
 * and returns null. Measures are stored by name, and the getEntries lookups search only stored
 * measures, never marks.
 */
package io.dcloud.uniapp.vue.shared

import io.dcloud.uts.Date
import io.dcloud.uts.Map
import io.dcloud.uts.minus
import io.dcloud.uts.UTSArray
import io.dcloud.uts.console

class Performance {
	private var marks: Map<String, Number> = Map<String, Number>()
	private var measures: Map<String, PerformanceMeasure> = Map<String, PerformanceMeasure>()
	fun mark(markName: String) {
		// Marking an existing name again overwrites its earlier timestamp.
		marks.set(markName, Date.now())
	}
	fun measure(measureName: String, startMark: String, endMark: String): PerformanceMeasure? {
		if (!marks.has(startMark)) {
			console.warn("Start mark '" + startMark + "' not found.")
			return null
		}
		if (!marks.has(endMark)) {
			console.warn("End mark '" + endMark + "' not found.")
			return null
		}
		val startTime = marks.get(startMark)!!
		// Duration is end minus start: a start of 1000 and an end of 1250 give 250. It is negative
		// if the end mark was set before the start mark.
		val duration = marks.get(endMark)!!.minus(startTime)
		val measure = PerformanceMeasure(measureName, startTime, duration)
		// Reusing a measureName replaces the earlier measure stored under it.
		measures.set(measureName, measure)
		return measure
	}
	fun clearMarks(markName: String? = null) {
		if (markName != null) {
			marks.delete(markName)
		} else {
			marks.clear()
		}
	}
	fun clearMeasures(measureName: String? = null) {
		if (measureName != null) {
			measures.delete(measureName)
		} else {
			measures.clear()
		}
	}
	fun getEntriesByName(name: String): UTSArray<PerformanceEntry> {
		val result = UTSArray<PerformanceEntry>()
		// The callback receives each stored measure first, then its key.
		measures.forEach(fun(measure, _measureName){
			if (name == measure.name) {
				result.push(measure)
			}
		})
		return result
	}
	fun getEntriesByType(type: String): UTSArray<PerformanceEntry> {
		val result = UTSArray<PerformanceEntry>()
		measures.forEach(fun(measure, _measureName){
			if (type == measure.entryType) {
				result.push(measure)
			}
		})
		return result
	}
	fun now(): Number {
		return Date.now()
	}
	fun clear() {
		marks.clear()
		measures.clear()
	}
}
