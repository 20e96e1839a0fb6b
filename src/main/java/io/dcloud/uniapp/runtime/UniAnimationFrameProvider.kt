/*
 * Batches frame callbacks onto the Android Choreographer through one shared instance reached via
 * the companion. requestAnimationFrame stores a callback under a new id and posts at most one
 * vsync callback until that frame runs; triggerRender posts the same vsync without adding a
 * callback. On each frame the pending callbacks run once with the frame time in milliseconds, then
 * every render trigger whose testIsFlush is true is flushed.
 */
package io.dcloud.uniapp.runtime

import android.view.Choreographer

class UniAnimationFrameProvider
{
	/**
	 * 一个简单的计数器，每次调用 requestAnimationFrame 时加1
	 */
	private var counter = 0

	/**
	 * 每次调用 requestAnimationFrame 时，添加一个回调
	 */
	private val callbacks = mutableMapOf<Number, (Number) -> Unit>()

	/**
	 * 渲染回调
	 */
	private val renderCallbacks: MutableList<UniRenderTrigger> =
		mutableListOf<UniRenderTrigger>()

	/**
	 * 是否已经注册过vsync回调
	 */
	private var hasPostFrameCallback = false

	/**
	 * 注册vsync回调
	 */
	private fun postFrameCallback()
	{
		if (!hasPostFrameCallback)
		{
			hasPostFrameCallback = true
			mChoreographer?.postFrameCallback(this.mVSyncFrameCallback)
		}
	}

	/**
	 * Choreographer的实例，用于接收系统 `VSync` 更新
	 */
	private val mChoreographer: Choreographer? = Choreographer.getInstance()


	/**
	 * [Choreographer.FrameCallback] 的简单实现，每帧调用已注册的动画帧回调，
	 * 并刷新需要刷新的渲染触发器
	 */
	private val mVSyncFrameCallback: Choreographer.FrameCallback =
		Choreographer.FrameCallback { frameTimeNanos ->
			val cbs = this@UniAnimationFrameProvider.callbacks.toMap()
			// The flag is reset and the live map cleared after copying, before anything runs, so a
			// callback that requests again posts a new vsync and lands in the next frame.
			hasPostFrameCallback = false
			this@UniAnimationFrameProvider.callbacks.clear()
			for (v in cbs.values) {
				// Nanoseconds become milliseconds: a frame time of 16_666_667 ns is passed as
				// about 16.67.
				v.invoke(frameTimeNanos * 0.000001)
			}
			for (v in this@UniAnimationFrameProvider.renderCallbacks) {
				if (v.testIsFlush()) {
					v.flush()
				}
			}
		}


	fun addRenderTrigger(trigger: UniRenderTrigger) {
		if (!this.renderCallbacks.contains(trigger)) {
			this.renderCallbacks.add(trigger)
		}
	}

	// Only a still-pending callback is dropped; an already posted vsync stays posted. Keys match
	// by boxed equality, so pass back the Int that was returned.
	fun cancelAnimationFrame(reqId: Number) {
		this.callbacks.remove(reqId)
	}

	fun removeRenderTrigger(trigger: UniRenderTrigger) {
		this.renderCallbacks.remove(trigger)
	}

	/**
	 * 请求一个动画帧
	 */
	fun requestAnimationFrame(callback: (Number) -> Unit): Number
	{
		this.postFrameCallback()
		val reqId = this.counter
		this.callbacks.put(reqId, callback)
		this.counter++
		return reqId
	}

	/**
	 * 触发渲染
	 */
	fun triggerRender() {
		this.postFrameCallback()
	}

	companion object {
		/**
		 * 一个全局单例
		 */
		private val sharedInstance: UniAnimationFrameProvider = UniAnimationFrameProvider()
		val instance: UniAnimationFrameProvider
			get() {
				return UniAnimationFrameProvider.Companion.sharedInstance
			}
	}
}
