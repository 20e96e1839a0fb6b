/*
 * Declares the options an effect exposes: lazy and recursion flags, stop and debug callbacks,
 * scheduler and owning scope.
 */
package io.dcloud.uniapp.vue

interface ReactiveEffectOptions {
  var lazy: Boolean?;
  var allowRecurse: Boolean?;
  var onStop: (() -> Unit)?;
  var onTrack: ((e: DebuggerEvent) -> Unit)?;
  var onTrigger: ((e: DebuggerEvent) -> Unit)?;
  var scheduler: (() -> Unit)?;
  var scope: EffectScope?;
}
