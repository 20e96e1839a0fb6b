package io.dcloud.apicompat

import android.transition.Slide

/**
 * Window enter/exit transition of a shared-element page open with a slide animation.
 */
class SlideTransition(slideEdge: Int) : Slide(slideEdge)
