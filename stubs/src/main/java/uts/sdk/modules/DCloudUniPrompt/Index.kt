// Stand-in for the prompt module (uts.sdk.modules.DCloudUniPrompt), outside code that is not in this
// tree: only the toast the app shows, drawn with android.widget.Toast.
package uts.sdk.modules.DCloudUniPrompt

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject
import io.dcloud.uts.baselib.UniPlatform

/**
 * position: "top", "center" or "bottom"; null shows the toast where the system puts it.
 */
open class ShowToastOptions(
    @JsonNotNull open var title: String,
    open var position: String? = null
) : UTSObject()

/**
 * Shows title as a short toast at the given position, on the main thread.
 */
val showToast: (options: ShowToastOptions) -> Unit = fun(options: ShowToastOptions) {
    val context = UniPlatform.platformAdapter?.appContext() ?: return
    val show = Runnable {
        val toast = Toast.makeText(context, options.title, Toast.LENGTH_SHORT)
        when (options.position) {
            "top" -> toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
            "center" -> toast.setGravity(Gravity.CENTER, 0, 0)
            "bottom" -> toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
        toast.show()
    }
    if (Looper.myLooper() == Looper.getMainLooper()) {
        show.run()
    } else {
        Handler(Looper.getMainLooper()).post(show)
    }
}
