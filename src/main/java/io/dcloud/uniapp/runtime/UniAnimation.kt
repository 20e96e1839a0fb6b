/*
 * Describes a controllable animation: play, pause, cancel and finish controls, a state string, and
 * playback event handlers.
 */
package io.dcloud.uniapp.runtime

interface UniAnimation {
	var id: String
	var playState: String
	var oncancel: ((event: UniAnimationPlaybackEvent) -> Unit)
	var onfinish: ((event: UniAnimationPlaybackEvent) -> Unit)
	fun cancel()
	fun finish()
	fun play()
	fun pause()
}
