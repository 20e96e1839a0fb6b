package io.dcloud.apicompat

import android.transition.Fade

/**
 * Window enter/exit transition of a shared-element page open that is not a slide.
 */
class FadeTransition : Fade()
