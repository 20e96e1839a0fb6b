package io.dcloud.uniapp.runtime

/**
 * Passed to an animation's oncancel and onfinish.
 */
open class UniAnimationPlaybackEvent(type: String) : UniEvent(type)
