/*
 * Kotlin extension accessors on UniPage that cast the results of its vm and options getters to
 * Page? and OnLoadOptions, plus a debug flag read from APKConfig.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.util.APKConfig

val isUniAppXDebug: Boolean = APKConfig.DEBUG

fun UniPage.getVm(): Page? {
  return this.get_vm() as Page?;
}
fun UniPage.`get$vm`(): Page? {
  return this.get_vm() as Page?;
}

fun UniPage.setVm(value: Page?) {
  this.set_vm(value);
}
fun UniPage.`set$vm`(value: Page?) {
  this.set_vm(value);
}
fun UniPage.getOptions(): OnLoadOptions {
  return this.get_options() as OnLoadOptions;
}

fun UniPage.setOptions(value: OnLoadOptions) {
  this.set_options(value);
}
