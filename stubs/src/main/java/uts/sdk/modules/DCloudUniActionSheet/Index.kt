// Stand-in for the action sheet module (uts.sdk.modules.DCloudUniActionSheet), outside code that is not
// in this tree: the list of choices is an Android AlertDialog on the app's activity.
package uts.sdk.modules.DCloudUniActionSheet

import android.app.AlertDialog
import io.dcloud.uniapp.UniError
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class ShowActionSheetSuccess(@JsonNotNull open var tapIndex: Number) : UTSObject()

open class ShowActionSheetOptions(
    open var title: String? = null,
    @JsonNotNull open var itemList: UTSArray<String>,
    open var success: ((result: ShowActionSheetSuccess) -> Unit)? = null,
    open var fail: ((error: UniError) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()

private var showing: AlertDialog? = null

private fun failWith(options: ShowActionSheetOptions, message: String) {
    val error = UniError("uni-showActionSheet", -1, "showActionSheet:fail $message")
    options.fail?.invoke(error)
    options.complete?.invoke(error)
}

/**
 * Reports the tapped item's index; closing the sheet without a choice fails with "cancel".
 */
val showActionSheet: (options: ShowActionSheetOptions) -> Unit = fun(options: ShowActionSheetOptions) {
    val activity = UTSAndroid.getUniActivity()
    if (activity == null) {
        failWith(options, "no activity")
        return
    }
    showing?.dismiss()
    var chosen = false
    val dialog = AlertDialog.Builder(activity)
        .setTitle(options.title)
        .setItems(options.itemList.toTypedArray()) { _, which ->
            chosen = true
            val result = ShowActionSheetSuccess(which)
            options.success?.invoke(result)
            options.complete?.invoke(result)
        }
        .create()
    dialog.setOnDismissListener {
        if (showing === dialog) {
            showing = null
        }
        if (!chosen) {
            failWith(options, "cancel")
        }
    }
    showing = dialog
    dialog.show()
}

val hideActionSheet: () -> Unit = fun() {
    showing?.dismiss()
}
