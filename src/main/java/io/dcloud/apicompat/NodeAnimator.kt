/*
 * Adapts element.animate() to UniAnimation. start normalises the keyframes and options into a
 * KeyframeAnimator, which begins playing as soon as it is built. The animator's end callback sets
 * playState and calls oncancel or onfinish. cancel, finish, play and pause forward to the current
 * animator and reach nothing before a successful start.
 */
package io.dcloud.apicompat

import io.dcloud.uniapp.runtime.UniAnimation
import io.dcloud.uniapp.runtime.UniAnimationPlaybackEvent
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uts.UTSJSONObject

/**
 * The UniAnimation of element.animate(): keyframes as a list (or one map) of styles, run by a
 * KeyframeAnimator; playState follows the animation and onfinish/oncancel are told its end.
 */
class NodeAnimator(private val el: UniElementImpl) : UniAnimation {
    override var id: String = ""
    override var playState: String = "idle"
    override var oncancel: ((event: UniAnimationPlaybackEvent) -> Unit) = {}
    override var onfinish: ((event: UniAnimationPlaybackEvent) -> Unit) = {}
    private var animator: KeyframeAnimator? = null

    private fun toMap(value: Any?): kotlin.collections.Map<String, Any?>? {
        // A UTSJSONObject is converted with toMap; a plain map is cast unchecked, so non-string
        // keys surface only when read.
        @Suppress("UNCHECKED_CAST")
        return when (value) {
            is UTSJSONObject -> value.toMap()
            is kotlin.collections.Map<*, *> -> value as kotlin.collections.Map<String, Any?>
            else -> null
        }
    }

    /**
     * False when there is no keyframe to run.
     */
    fun start(path: Any, options: Any?): Boolean {
        // A list keeps its map-like entries and drops everything else; a single map becomes a
        // one-frame list.
        val frames = when (path) {
            is List<*> -> path.mapNotNull { toMap(it) }
            else -> listOfNotNull(toMap(path))
        }
        if (frames.isEmpty()) {
            return false
        }
        // Map-like options become a map; any other value passes as given, such as a number read as
        // the duration; null becomes 0 ms.
        val opts: Any = toMap(options) ?: options ?: 0
        playState = "running"
        animator = KeyframeAnimator(frames, opts, el).also {
            it.onEnd = { cancelled ->
                if (cancelled) {
                    // A cancelled run goes back to "idle" rather than "finished".
                    playState = "idle"
                    oncancel(UniAnimationPlaybackEvent("cancel"))
                } else {
                    playState = "finished"
                    onfinish(UniAnimationPlaybackEvent("finish"))
                }
            }
        }
        return true
    }

    override fun cancel() {
        animator?.cancel()
    }

    override fun finish() {
        animator?.finish()
    }

    override fun play() {
        // playState becomes "running" even when no animator exists yet.
        playState = "running"
        animator?.play()
    }

    override fun pause() {
        playState = "paused"
        animator?.pause()
    }
}
