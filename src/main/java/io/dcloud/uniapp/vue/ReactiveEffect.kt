/*
 * Runs a function as a tracked effect. run() installs the effect as the global activeEffect with
 * shouldTrack on, so reads inside the function can record dependencies in deps, and it restores
 * the outer effect on exit. The nesting depth selects a bit in trackOpBit for marker-based
 * dependency cleanup. stop() detaches the effect and fires onStop; if the effect stops itself,
 * this waits until run() ends.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.UTSArray
import io.dcloud.uts.compareTo
import kotlin.properties.Delegates

class ReactiveEffect<T>(fn: () -> T, scheduler: (() -> Unit)? = null, scope: EffectScope? = null) : ReactiveEffectOptions {

	var fn: () -> T by Delegates.notNull()
	var deps = UTSArray<TrackedMarkers<ReactiveEffect<T>>>()
	var active = true
	var parent: ReactiveEffect<T>? = null
	override var lazy: Boolean? = null
	override var allowRecurse: Boolean? = null
	var computed: ComputedRef<T>? = null

	private var deferStop: Boolean? = null

	override var onStop: (() -> Unit)? = null
	override var onTrack: ((e: DebuggerEvent) -> Unit)? = null
	override var onTrigger: ((e: DebuggerEvent) -> Unit)? = null
	override var scheduler: (() -> Unit)? = null
	override var scope: EffectScope? = null

	private fun invokeFn(): T {
		return this.fn.invoke();
	}

	init {
		this.fn = fn;
		this.scheduler = scheduler;
		recordEffectScope(this, scope);
	}

	fun run(): T? {
		if (!this.active) {
			return this.invokeFn();
		}

		var parent: ReactiveEffect<*>? = activeEffect;
		val lastShouldTrack = shouldTrack;
		// an effect already on the active chain is not run again
		while (parent != null) {
			if (parent == this) {
				return null;
			}
			parent = parent.parent;
		}

		try {
			this.parent = activeEffect as ReactiveEffect<T>?;
			activeEffect = this as ReactiveEffect<Any>
			shouldTrack = true;

			effectTrackDepth++;
			// Each nesting level gets its own bit: depth 1 gives 2, and depth 3 gives 8.
			trackOpBit = 1 shl effectTrackDepth;
			// Past maxMarkerBits levels no bit is left, so all deps are dropped before the call
			// instead.
			if (effectTrackDepth <= maxMarkerBits) {
				initDepMarkers(this);
			} else {
				cleanupEffect(this);
			}
			return this.invokeFn() as T?
		} finally {
			if (effectTrackDepth <= maxMarkerBits) {
				finalizeDepMarkers(this);
			}
			effectTrackDepth--;
			trackOpBit = 1 * (1 shl effectTrackDepth);
			activeEffect = this.parent as ReactiveEffect<Any>?
			shouldTrack = lastShouldTrack
			this.parent = null

			// A stop requested during this run takes effect only now.
			if (this.deferStop == true) {
				this.stop();
			}
		}
	}

	fun stop() {
		// stopped while running itself - defer the cleanup
		if (activeEffect == this) {
			this.deferStop = true;
		} else if (this.active) {
			cleanupEffect(this);
			if (this.onStop != null) {
				this.onStop?.invoke();
			}
			this.active = false;
		}
	}
}
