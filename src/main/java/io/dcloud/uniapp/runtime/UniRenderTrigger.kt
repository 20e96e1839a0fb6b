package io.dcloud.uniapp.runtime

/**
 * Checked by UniAnimationFrameProvider on every frame: flush() runs when testIsFlush() is true.
 */
interface UniRenderTrigger {
    fun testIsFlush(): Boolean

    fun flush()
}
