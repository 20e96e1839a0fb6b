/*
 * Adapts an optional no-argument callback to Animator.AnimatorListener. The callback runs when the
 * animation ends; start, cancel and repeat events are ignored.
 */
package io.dcloud.uniapp.ui.view.scroller

import android.animation.Animator

class AnimationEndListener(private val callback: (() -> Unit)?) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        this.callback?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
