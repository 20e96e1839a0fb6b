// Stand-in for the modal module (uts.sdk.modules.DCloudUniModal), outside code that is not in this
// tree: the modal is a system dialog page ("uni:showModal") of the framework, opened with
// openDialogPage and closed with closeDialogPage.
package uts.sdk.modules.DCloudUniModal

import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.extapi.CloseDialogPageOptions
import io.dcloud.uniapp.framework.extapi.OpenDialogPageOptions
import io.dcloud.uniapp.framework.extapi.closeDialogPage
import io.dcloud.uniapp.framework.extapi.openDialogPage
import io.dcloud.uniapp.framework.registerSystemRoute
import io.dcloud.uniapp.runtime.UniInputEvent
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.VueComponentOptions
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject
import io.dcloud.uts._uA
import io.dcloud.uts._uM

open class ShowModalSuccess(
    @JsonNotNull open var confirm: Boolean,
    @JsonNotNull open var cancel: Boolean,
    open var content: String? = null
) : UTSObject()

open class ShowModalOptions(
    open var title: String? = null,
    open var content: String? = null,
    open var showCancel: Boolean? = true,
    open var cancelText: String? = null,
    open var cancelColor: String? = null,
    open var confirmText: String? = null,
    open var confirmColor: String? = null,
    open var editable: Boolean? = false,
    open var placeholderText: String? = null,
    open var success: ((result: ShowModalSuccess) -> Unit)? = null,
    open var fail: ((error: UniError) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
) : UTSObject()

open class HideModalOptions(
    open var modalPage: UniPage? = null,
    open var success: ((result: Any?) -> Unit)? = null,
    open var fail: ((error: UniError) -> Unit)? = null,
    open var complete: ((result: Any?) -> Unit)? = null
) : UTSObject()

private const val MODAL_ROUTE = "uni:showModal"
private var nextModalId = 0
/** The options of each open modal, by the id its page url carries. */
private val pendingModals = HashMap<String, ShowModalOptions>()
/** The open modal pages, by the same id, in opening order. */
private val openModals = LinkedHashMap<String, UniPage>()

/** The modal page: title, content (or an input when editable) and the cancel/confirm buttons. */
open class UniModalPage(__ins: ComponentInternalInstance, __renderer: String?) : Page(__ins, __renderer) {
    private var input: String? = null

    private fun modalOptions(): ShowModalOptions? = pendingModals[options.get("id") ?: ""]

    /** Closes the page, then reports which button was tapped (with the input when editable). */
    private fun finish(confirm: Boolean) {
        val opts = modalOptions() ?: return
        pendingModals.remove(options.get("id"))
        openModals.remove(options.get("id"))
        closeDialogPage(CloseDialogPageOptions(dialogPage = `$`.page))
        val result = ShowModalSuccess(confirm, !confirm, if (opts.editable == true) (input ?: "") else null)
        opts.success?.invoke(result)
        opts.complete?.invoke(result)
    }

    override fun `$render`(): Any? {
        val opts = modalOptions() ?: ShowModalOptions()
        val buttons = UTSArray<Any?>()
        if (opts.showCancel != false) {
            buttons.push(_cE("text", _uM("style" to _nS(_uM("flex" to 1, "textAlign" to "center", "padding" to 12, "color" to (opts.cancelColor ?: "#000000"))), "onClick" to fun() { finish(false) }), opts.cancelText ?: "取消"))
        }
        buttons.push(_cE("text", _uM("style" to _nS(_uM("flex" to 1, "textAlign" to "center", "padding" to 12, "color" to (opts.confirmColor ?: "#4a5e86"))), "onClick" to fun() { finish(true) }), opts.confirmText ?: "确定"))
        val body = if (opts.editable == true) {
            _cE("input", _uM("value" to (input ?: opts.content ?: ""), "placeholder" to (opts.placeholderText ?: ""), "style" to _nS(_uM("margin" to 16, "borderWidth" to 1, "borderColor" to "#e5e5e5", "borderStyle" to "solid", "padding" to 6)),
                "onInput" to fun(e: UniInputEvent) { input = e.detail.value }))
        } else {
            _cE("text", _uM("style" to _nS(_uM("margin" to 16, "color" to "#6a6a6a", "textAlign" to "center"))), opts.content ?: "")
        }
        return _cE("view", _uM("style" to _nS(_uM("flex" to 1, "justifyContent" to "center", "alignItems" to "center", "backgroundColor" to "rgba(0,0,0,0.4)"))), _uA(
            _cE("view", _uM("style" to _nS(_uM("width" to "80%", "backgroundColor" to "#ffffff", "borderRadius" to 8))), _uA(
                if (opts.title.isNullOrEmpty()) null else _cE("text", _uM("style" to _nS(_uM("marginTop" to 16, "fontSize" to 17, "fontWeight" to "bold", "textAlign" to "center"))), opts.title!!),
                body,
                _cE("view", _uM("style" to _nS(_uM("flexDirection" to "row", "borderTopWidth" to 1, "borderTopColor" to "#e5e5e5", "borderTopStyle" to "solid"))), buttons)
            ))
        ))
    }

    companion object {
        val styles: Map<String, Map<String, Map<String, Any?>>> = _uM()
    }
}

private val UniModalPageClass = CreateVueComponent(UniModalPage::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(null, true, null, null, null, true, "page", _uM(), _uM(), _uA(), _uM(), _uM(), UniModalPage.styles)
}, fun(instance: ComponentInternalInstance, renderer: String?): VueComponent {
    return UniModalPage(instance, renderer ?: "page")
})

private fun failWith(options: ShowModalOptions, message: String) {
    val error = UniError("uni-showModal", -1, "showModal:fail $message")
    options.fail?.invoke(error)
    options.complete?.invoke(error)
}

/**
 * Opens the modal as a dialog page of the current page and returns it (hideModal takes it back).
 * Throws when no dialog page can be opened (no page yet), after reporting the failure.
 */
val showModal: (options: ShowModalOptions) -> UniPage = fun(options: ShowModalOptions): UniPage {
    registerSystemRoute(MODAL_ROUTE, UniModalPageClass)
    val id = (nextModalId++).toString()
    pendingModals[id] = options
    var failure: String? = null
    val page = openDialogPage(OpenDialogPageOptions(url = "$MODAL_ROUTE?id=$id", fail = fun(error) { failure = error.errMsg }))
    if (page == null) {
        pendingModals.remove(id)
        failWith(options, failure ?: "no page")
        throw UniError("uni-showModal", -1, "showModal:fail ${failure ?: "no page"}")
    }
    openModals[id] = page
    return page
}

/**
 * Closes the given modal page, or the last one opened, without calling its success (no button was
 * tapped); fails when that modal is not open.
 */
val hideModal: (options: HideModalOptions) -> Unit = fun(options: HideModalOptions) {
    val id = if (options.modalPage == null) openModals.keys.lastOrNull() else openModals.entries.find { it.value === options.modalPage }?.key
    if (id == null) {
        val error = UniError("uni-hideModal", -1, "hideModal:fail modal not found")
        options.fail?.invoke(error)
        options.complete?.invoke(error)
        return
    }
    val page = openModals.remove(id)
    pendingModals.remove(id)
    closeDialogPage(CloseDialogPageOptions(dialogPage = page))
    options.success?.invoke(null)
    options.complete?.invoke(null)
}
