/*
 * Turns a list of keyframe style maps into a ValueAnimator running from 0 to 1, and on each tick
 * applies the interpolated styles to the element on the DOM queue. The constructor normalises the
 * frames and options, wires the listeners and starts playing at once if there is at least one
 * frame. play, pause, cancel and finish all hop to the UI queue, where the animator is driven. The
 * end listener tells onEnd whether the run ended by cancel.
 */
package io.dcloud.apicompat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uts.Map

/**
 * element.animate(keyframes, options): the styles of the keyframes one after the other, evenly
 * spaced unless a keyframe gives its "offset" (0..1). options is the duration in ms or a map
 * with duration, delay and iterations (-1 or "Infinity" repeats for ever).
 */
open class KeyframeAnimator(keyframes: List<kotlin.collections.Map<String, Any?>>, options: Any, val el: UniElementImpl) : AnimationHandle {
    private val frames: List<Pair<Float, kotlin.collections.Map<String, Any?>>>
    protected val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
    var onEnd: ((cancelled: Boolean) -> Unit)? = null

    init {
        val count = keyframes.size
        frames = keyframes.mapIndexed { i, frame ->
            val offset = (frame["offset"] as? Number)?.toFloat() ?: if (count > 1) i.toFloat() / (count - 1) else 1f
            offset to frame.filterKeys { it != "offset" && it != "easing" && it != "composite" }
        }
        val opts = options as? kotlin.collections.Map<*, *>
        // options may be a bare Number, read as the duration, or a map holding "duration";
        // anything else gives 0 ms.
        val duration = (options as? Number ?: opts?.get("duration") as? Number)?.toLong() ?: 0L
        animator.duration = duration
        (opts?.get("delay") as? Number)?.let { animator.startDelay = it.toLong() }
        val iterations = opts?.get("iterations")
        if (iterations == "Infinity" || (iterations is Number && iterations.toInt() < 0)) {
            animator.repeatCount = ValueAnimator.INFINITE
        } else if (iterations is Number && iterations.toInt() > 1) {
            // ValueAnimator counts repeats after the first run, so iterations 3 becomes
            // repeatCount 2. Values of 0, 1 or a missing entry keep the single run.
            animator.repeatCount = iterations.toInt() - 1
        }
        animator.addUpdateListener { update(it.animatedValue as Float) }
        animator.addListener(object : AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel, so this flag carries the
            // cancel into the end callback. It is reset there so a later run is reported as
            // finished.
            private var cancelled = false
            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                val wasCancelled = cancelled
                cancelled = false
                onEnd?.invoke(wasCancelled)
            }
        })
        if (frames.isNotEmpty()) {
            play()
        }
    }

    /**
     * The styles at progress fraction (0..1).
     */
    fun stylesAt(fraction: Float): Map<String, Any?> {
        val styles = Map<String, Any?>()
        if (frames.isEmpty()) {
            return styles
        }
        val keys = LinkedHashSet<String>()
        frames.forEach { keys.addAll(it.second.keys) }
        for (key in keys) {
            val withKey = frames.filter { it.second.containsKey(key) }
            // Only frames that define this key take part. Before the first offset, before falls
            // back to the first frame; past the last offset, after falls back to the last frame.
            // Example: opacity at offsets 0 and 1, fraction 0.25 gives local 0.25. When before and
            // after are the same frame, span is 0 and local is 1.
            val before = withKey.lastOrNull { it.first <= fraction } ?: withKey.first()
            val after = withKey.firstOrNull { it.first >= fraction } ?: withKey.last()
            val span = after.first - before.first
            val local = if (span <= 0f) 1f else (fraction - before.first) / span
            styles[key] = StyleInterpolator.value(before.second[key], after.second[key], local)
        }
        return styles
    }

    private fun update(fraction: Float) {
        val styles = stylesAt(fraction)
        onDom { StyleInterpolator.apply(el, styles) }
    }

    private fun onDom(block: () -> Unit) {
        val queueManager = UniSDKEngine.queueManager
        // Runs inline when already on the DOM thread, otherwise posts to the DOM queue.
        if (queueManager.isOnDomThread()) block() else queueManager.runOnDomQueue(Runnable { block() })
    }

    private fun onUI(block: () -> Unit) {
        val queueManager = UniSDKEngine.queueManager
        if (queueManager.isOnUIThread()) block() else queueManager.runOnUIQueue(Runnable { block() })
    }

    override fun play() {
        // A paused animator resumes. A fresh one starts. One already started and running is left
        // as it is, so repeated play calls do nothing.
        onUI { if (animator.isPaused) animator.resume() else if (!animator.isStarted) animator.start() }
    }

    override fun pause() {
        onUI { animator.pause() }
    }

    override fun cancel() {
        onUI { animator.cancel() }
    }

    override fun finish() {
        onUI { animator.end() }
    }
}
