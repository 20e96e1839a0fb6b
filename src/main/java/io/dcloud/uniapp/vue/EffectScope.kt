/*
 * Groups reactive effects and cleanup callbacks so they can be stopped together, nested under the
 * scope that is active at construction. A non-detached scope with a parent appends itself to the
 * parent's scopes array and keeps its slot in index. run, on and off swap the global
 * activeEffectScope. stop stops the effects, runs the cleanups and stops the child scopes, then
 * unlinks the scope from its parent.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.UTSArray

open class EffectScope (
    detached: Boolean = false
) {

    var detached: Boolean = false
    var parent: EffectScope? = null
    var scopes: UTSArray<EffectScope>? = null

    fun getActive(): Boolean {
        return this._active
    }
    private var _active = true
    var effects: UTSArray<ReactiveEffect<Any?>> = UTSArray()
    var cleanups: UTSArray<() -> Unit> = UTSArray()
    
    private var index: Int = 0
    
    init {
        this.detached = detached
        this.parent = activeEffectScope
        if (!detached && this.parent != null) {
            // push returns the new length, so a parent already holding two children gives this
            // scope index 2; the array is created on first use.
            this.index = (this.parent!!.scopes ?: UTSArray<EffectScope>().also { this.parent!!.scopes = it }).push(this) - 1
        }
    }
    
    fun <T> run(fn: () -> T): T? {
        if (this._active) {
            val prevScope = activeEffectScope;
            try {
                activeEffectScope = this;
                return fn();
            } finally {
                // Restored in finally, so a throwing fn does not leave this scope active.
                activeEffectScope = prevScope;
            }
        }

        return null
    }
    
    /**
   * This should only be called on non-detached scopes
   */
    fun on() {
        activeEffectScope = this;
    }

    /**
   * This should only be called on non-detached scopes
   */
    fun off() {
        activeEffectScope = this.parent;
    }
    
  fun stop(fromParent: Boolean? = false) {
    if (this._active) {
        for (effect in this.effects) {
            effect.stop();
        }
        for (cleanup in this.cleanups) {
            cleanup()
        }
        val scopes = this.scopes
        if (scopes != null) {
            for (scope in scopes) {
                // With fromParent true, the child skips removing itself from the array being
                // iterated here.
                scope.stop(true);
            }
        }
        // nested scope, dereference from parent to avoid memory leaks
        if (!this.detached && !(this.parent == null) && fromParent != true) {
            if (this.parent!!.scopes != null) {
                // optimized O(1) removal
                val last = this.parent!!.scopes!!.pop();
                if (last != null && last !== this) {
                    // The popped last child fills this slot and takes its index; removing index 0
                    // of three moves child 2 to slot 0.
                    this.parent!!.scopes!![this.index] = last;
                    last.index = this.index;
                }
            }
        }
        this.parent = null;
        this._active = false;
    }
  }
    
}
