/*
 * Top-level wrappers that delegate to the shared UniAnimationFrameProvider; the no-argument
 * overload wraps its callback so the frame time is ignored.
 */
@file:JvmName("UniAnimationFrameProviderKt")

package io.dcloud.uniapp.runtime

fun requestAnimationFrame(callback: (frameInterval: Number) -> Unit): Number {
    return UniAnimationFrameProvider.instance.requestAnimationFrame(callback)
};

fun requestAnimationFrame(callback: () -> Unit): Number {
    return UniAnimationFrameProvider.instance.requestAnimationFrame({ callback() })
};

fun cancelAnimationFrame(reqId: Number)
{
    UniAnimationFrameProvider.instance.cancelAnimationFrame(reqId);
}
