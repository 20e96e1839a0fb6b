/*
 * Pairs a function with its ReactiveEffect; invoke() calls the stored function directly, not
 * through the effect's run().
 */
package io.dcloud.uniapp.vue

import kotlin.properties.Delegates

class ReactiveEffectRunner<T>(fn: () -> T, effect: ReactiveEffect<T>) {
	var fn: () -> T by Delegates.notNull()
	var effect: ReactiveEffect<T> by Delegates.notNull();
	init {
		this.fn = fn;
		this.effect = effect;
	}

	fun invoke(): T {
		return this.fn.invoke();
	}
}
