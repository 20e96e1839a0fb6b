// Stand-in for a vendor class that the first commit places in the androidx.transition package and that
// no androidx release holds; written from its caller (UniPageActivity).
package androidx.transition

import android.transition.ChangeBounds
import android.transition.ChangeClipBounds
import android.transition.ChangeImageTransform
import android.transition.ChangeTransform
import android.transition.Transition
import android.transition.TransitionSet
import io.dcloud.uniapp.appframe.IUniNativePage

object UniShareElementTransition {
    /**
     * The shared-element transition of a page window: bounds, transform, clip and image matrix move
     * together over the page's animation duration. type is "enter" or "return"; the return runs the
     * same set back.
     */
    @JvmStatic
    fun createTransition(type: String, page: IUniNativePage, duration: Long): Transition {
        val set = TransitionSet()
        set.ordering = TransitionSet.ORDERING_TOGETHER
        set.addTransition(ChangeBounds())
        set.addTransition(ChangeTransform())
        set.addTransition(ChangeClipBounds())
        set.addTransition(ChangeImageTransform())
        set.duration = duration
        set.excludeTarget(android.R.id.statusBarBackground, true)
        set.excludeTarget(android.R.id.navigationBarBackground, true)
        return set
    }
}
