package io.dcloud.apicompat

/**
 * Control of a running element animation.
 */
interface AnimationHandle {
    fun play()

    fun pause()

    fun cancel()

    fun finish()
}
