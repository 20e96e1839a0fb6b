package io.dcloud.apicompat

import android.view.View
import io.dcloud.uniapp.ui.view.list.sticky.StickyHeaderManager
import io.dcloud.uniapp.ui.view.sticky.UniStickyProxyView

/**
 * A host view that can be pinned by a list's sticky-header manager: the view that moves
 * (stickyView), the proxy it sits in while it scrolls with the list (parentContainer), its pinned
 * top and translations, the headers it pushes up or is pushed by, and its section.
 */
interface NativeHostView {
    /** Locked in a push-up translation. */
    var isTranslation: Boolean

    /** Pinned in the sticky-header host rather than in its proxy in the list. */
    var isAttachSticky: Boolean
    var stickyView: View
    var parentContainer: UniStickyProxyView?
    var stickyTop: Int
    var stickyTranslationY: Float
    var stickyTranslationX: Float
    var expectPushUpStickyHeader: NativeHostView?
    var pushUpStickyHeader: NativeHostView?
    var headerManager: StickyHeaderManager?
    var stickySection: StickySection?

    fun isLastStickyHeader(): Boolean

    /**
     * Only the last header of a section is pushed up by the next section's header.
     */
    fun canPushUp(): Boolean = isLastStickyHeader()
}
