package io.dcloud.apicompat

import android.view.ViewGroup
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.IUniNativePage
import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uts.Map

/**
 * A dialog page: it has no activity of its own but lies over the activity of its owner (the
 * parent page, else the top page) until it is closed.
 */
class DialogPage(
    app: UniApp2,
    pageUrl: String,
    pageId: String,
    pageStyle: Map<String, Any>,
    private val dialogParent: IUniNativePage?,
    val dialogOptions: Map<String, Any>?
) : UniNativePageImpl(app, pageUrl, pageId, pageStyle) {
    override fun getType(): String = "dialog"

    fun getParentPage(): IUniNativePage? = dialogParent

    fun getOwnerPage(): IUniNativePage? = dialogParent ?: (app.pageManager.getTopPage(false) as? IUniNativePage)

    /**
     * Builds the dialog's views in the owner's activity and lays them over its content; the
     * callback follows on the DOM queue. Without an owner activity nothing shows.
     */
    fun showDialog(options: Map<String, Any>?, callback: () -> Unit) {
        val queue = UniSDKEngine.queueManager
        queue.runOnUIQueue {
            val activity = getOwnerPage()?.pageActivity
            if (activity != null) {
                pageActivity = activity
                containerView?.let { view ->
                    (view.parent as? ViewGroup)?.removeView(view)
                    activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
                onShow()
            }
            queue.runOnDomQueue { callback() }
        }
    }

    fun closeDialog(options: Map<String, Any>?, callback: () -> Unit) {
        val queue = UniSDKEngine.queueManager
        queue.runOnUIQueue {
            containerView?.let { view -> (view.parent as? ViewGroup)?.removeView(view) }
            queue.runOnDomQueue { callback() }
        }
    }
}
