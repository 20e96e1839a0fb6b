/*
 * Animates style changes of one element. create reads the transition longhands, fills any missing
 * one from the shorthand, and returns null unless the duration is positive. prepare moves each
 * covered, changed value out of the new styles into pending, and shouldTransition reports whether
 * any were moved. run then starts a ValueAnimator on the UI queue, whose frames apply interpolated
 * values on the DOM queue. A new run cancels the previous animator.
 */
package io.dcloud.apicompat

import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uts.Map

/**
 * CSS transitions of an element: a change of a transitioned style does not apply at once but runs
 * from the current value to the new one over transition-duration (after transition-delay, with
 * transition-timing-function).
 */
class UniTransition private constructor(
    private val el: UniElementImpl,
    private val properties: List<String>,
    private val duration: Long,
    private val delay: Long,
    timing: String
) {
    /**
     * Control points of the CSS keywords; any other value falls to the ease curve.
     */
    private val interpolator = when (timing) {
        "linear" -> PathInterpolator(0f, 0f, 1f, 1f)
        "ease-in" -> PathInterpolator(0.42f, 0f, 1f, 1f)
        "ease-out" -> PathInterpolator(0f, 0f, 0.58f, 1f)
        "ease-in-out" -> PathInterpolator(0.42f, 0f, 0.58f, 1f)
        else -> PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
    }
    /**
     * Key to (from, to) pairs, filled by prepare and emptied by run.
     */
    private val pending = LinkedHashMap<String, Pair<Any?, Any?>>()
    /**
     * Touched only inside runOnUIQueue blocks.
     */
    private var animator: ValueAnimator? = null

    companion object {
        /**
         * Numbers count as milliseconds; unreadable text gives 0.
         */
        private fun time(value: Any?): Long {
            if (value is Number) {
                return value.toLong()
            }
            val s = value?.toString()?.trim()?.lowercase() ?: return 0L
            return when {
                // Checked before the "s" branch because "300ms" also ends with "s"; "0.3s" gives
                // 300.
                s.endsWith("ms") -> s.removeSuffix("ms").toFloatOrNull()?.toLong() ?: 0L
                s.endsWith("s") -> ((s.removeSuffix("s").toFloatOrNull() ?: 0f) * 1000).toLong()
                else -> s.toFloatOrNull()?.toLong() ?: 0L
            }
        }

        /**
         * Null when the styles give no transition of positive duration.
         */
        fun create(styleMap: kotlin.collections.Map<String, Any?>, el: UniElementImpl): UniTransition? {
            var property: Any? = styleMap["transitionProperty"]
            var duration: Any? = styleMap["transitionDuration"]
            var delay: Any? = styleMap["transitionDelay"]
            var timing: Any? = styleMap["transitionTimingFunction"]
            (styleMap["transition"] as? String)?.let { shorthand ->
                val parts = ValueConverter.split(shorthand)
                // "opacity 0.3s ease-in 0.1s" gives property opacity, duration 300 ms, delay 100
                // ms and ease-in.
                val times = parts.filter { Regex("^-?[0-9.]+m?s$").matches(it.lowercase()) }
                property = property ?: parts.firstOrNull { it !in times && !it.startsWith("ease") && it != "linear" }
                duration = duration ?: times.getOrNull(0)
                delay = delay ?: times.getOrNull(1)
                timing = timing ?: parts.firstOrNull { it.startsWith("ease") || it == "linear" }
            }
            val ms = time(duration)
            if (ms <= 0L) {
                return null
            }
            // "opacity, background-color" gives opacity and backgroundColor, matching the style
            // keys.
            val properties = (property?.toString() ?: "all").split(',').map { StyleNames.convertProperty(it.trim()) }
            return UniTransition(el, properties, ms, time(delay), timing?.toString()?.trim() ?: "ease")
        }
    }

    /**
     * transition* keys never animate themselves, even under "all".
     */
    private fun covers(key: String): Boolean = !key.startsWith("transition") && ("all" in properties || key in properties)

    /**
     * Takes the transitioned changes out of newStyles (they will run in run); the rest applies
     * at once.
     */
    fun prepare(newStyles: Map<String, Any?>) {
        pending.clear()
        val current = el.style.getStyleMap()
        // A copy of the keys, because matching keys are removed from newStyles inside the loop.
        for (key in newStyles.keys.toList()) {
            if (!covers(key)) {
                continue
            }
            val from = current[key]
            val to = newStyles[key]
            // A style with no current value, or one being removed, stays in newStyles and applies
            // at once.
            if (from != null && to != null && from != to) {
                pending[key] = from to to
                newStyles.remove(key)
            }
        }
    }

    /**
     * newStyles is not read; the answer comes from the last prepare.
     */
    fun shouldTransition(newStyles: Map<String, Any?>): Boolean = pending.isNotEmpty()

    fun run(newStyles: Map<String, Any?>) {
        // Copied before clearing because the block runs later and prepare may refill pending
        // meanwhile.
        val items = LinkedHashMap(pending)
        pending.clear()
        val queueManager = UniSDKEngine.queueManager
        queueManager.runOnUIQueue(Runnable {
            // The new animation starts from the values captured in prepare, not from where the old
            // one stopped.
            animator?.cancel()
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = this@UniTransition.duration
                startDelay = delay
                interpolator = this@UniTransition.interpolator
                addUpdateListener { animation ->
                    val fraction = animation.animatedValue as Float
                    val styles = Map<String, Any?>()
                    for ((key, value) in items) {
                        styles[key] = StyleInterpolator.value(value.first, value.second, fraction)
                    }
                    // At fraction 1 StyleInterpolator returns the target values exactly.
                    queueManager.runOnDomQueue(Runnable { StyleInterpolator.apply(el, styles) })
                }
                start()
            }
        })
    }

    fun release() {
        // Values already applied stay as they are.
        UniSDKEngine.queueManager.runOnUIQueue(Runnable {
            animator?.cancel()
            animator = null
        })
    }
}
