/*
 * A left-side drawer lists the account entries saved under the "accounts" storage key and reports
 * which one the user picks. Whenever the visible prop turns true, a watcher reads the stored
 * string, splits it into entries and fields, and puts the resulting TAccountHistory objects in a
 * reactive list. The render function draws that list, or the cp-empty placeholder when the list is
 * empty. Tapping a row emits pickerSubmit with that entry, and closing the drawer emits
 * pickerSubmit with null, so the parent receives one event either way.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.getStorageSync as uni_getStorageSync
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.RenderHelpers
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue.withSlotCtx
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts.compareTo
import io.dcloud.uts.split

@Suppress("UNUSED_VARIABLE", "UNUSED_VALUE", "UNCHECKED_CAST", "EXTENSION_PROPERTY_WITH_BACKING_FIELD", "PARAMETER_NAME_CHANGED_ON_OVERRIDE", "MANY_LAMBDA_EXPRESSION_ARGUMENTS")
open class GenComponentsCpAccountHistoryPickerCpAccountHistoryPicker(__ins: ComponentInternalInstance): VueComponent(__ins) {
    /**
     * Read through the component's props; it both opens the drawer and triggers the reload of the
     * stored accounts.
     */
    open var visible: Boolean by `$props`
    companion object {
        @Suppress("UNUSED_PARAMETER")
        var setup: (props: GenComponentsCpAccountHistoryPickerCpAccountHistoryPicker) -> Any? = fun(props: GenComponentsCpAccountHistoryPickerCpAccountHistoryPicker): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenComponentsCpAccountHistoryPickerCpAccountHistoryPicker
            val _cache = __ins.renderCache
            fun emits(event: String, vararg do_not_transform_spread: Any?) {
                __ins.emit(event, *do_not_transform_spread)
            }
            // Starts empty and is filled only by the watcher below, so the drawer shows the
            // placeholder until it has been opened once.
            val accountHistoryList = ref(UTSArray<TAccountHistory>())
            val pickerAccount = fun(item: TAccountHistory) {
                emits("pickerSubmit", item)
            }
            // The watcher fires on every change of visible, so reopening the drawer reloads from
            // storage each time and picks up accounts saved since the last opening.
            watch({
                props.visible
            }, { value: Boolean ->
                if (!value) {
                    // Closing leaves the last loaded list in place instead of clearing it.
                    return@watch
                }
                // Stored accounts are comma-separated; the fields of one entry are separated by '%'
                val accounts = if (uni_getStorageSync("accounts") != null && uni_getStorageSync("accounts") != "") {
                    (uni_getStorageSync("accounts") as String).split(",")
                } else {
                    UTSArray<String>()
                }
                // Each entry is mapped by position, e.g. "h%a1%bob%pw" becomes ip "h", appId "a1",
                // name "bob", pass "pw"; the list is replaced as a whole, which updates the view.
                accountHistoryList.value = accounts.map(fun(acInfo: String): TAccountHistory {
                    // Fields are positional, as the login page writes them: "ip%appId%name%pass".
                    val info = acInfo.split("%")
                    return TAccountHistory(
                        ip = info[0],
                        appId = info[1],
                        name = info[2],
                        pass = info[3],
                    )
                }
                )
            }
            )
            // Rebuilt on each render, so the list length and props are read fresh every time.
            return render@ fun(): Any? {
                val _cmp_empty = resolveEasyComponent("cp-empty", GenComponentsCpEmptyCpEmptyClass)
                // The drawer slides in from the left; its visible value comes straight from the
                // prop, and a close emits null rather than an entry.
                return _cV(resolveEasyComponent("fui-drawer", GenUniModulesFirstuiUvueComponentsFuiDrawerFuiDrawerClass), _uM("visible" to _ctx.visible, "direction" to "left", "radius" to 20, "onClose" to fun(){
                    emits("pickerSubmit", null)
                }
                ), _uM("default" to withSlotCtx(fun(): UTSArray<Any> {
                    return _uA(
                        _cE("view", _uM("class" to "container"), _uA(
                            _cE("text", _uM("class" to "title"), _tD(_ctx.`$t`("historyAccount")), 1),
                            if (unref(accountHistoryList).length > 0) {
                                _cE("scroll-view", _uM("key" to 0, "class" to "scroll-container", "scroll-y" to true), _uA(
                                    _cE(Fragment, null, RenderHelpers.renderList(unref(accountHistoryList), fun(item, __key, __index, _cached): Any {
                                        return _cE("view", _uM("class" to "list-item", "onClick" to fun(){
                                            // Emits the whole entry, including pass, to the
                                            // parent.
                                            pickerAccount(item)
                                        }
                                        ), _uA(
                                            _cE("text", _uM("class" to "account-info"), _tD((item.appId + ("-" + item.name))), 1),
                                            _cE("text", _uM("class" to "ip"), _tD(item.ip), 1)
                                        ), 8, _uA(
                                            "onClick"
                                        ))
                                    }
                                    ), 256)
                                ))
                            } else {
                                _cV(_cmp_empty, _uM("key" to 1, "style" to _nS(_uM("flex" to "1"))), null, 8, _uA(
                                    "style"
                                ))
                            }
                        ))
                    )
                }
                ), "_" to 1), 8, _uA(
                    "visible",
                    "onClose"
                ))
            }
        }
        ;
        /**
         * pickerSubmit is the only event declared; its payload is either a TAccountHistory or
         * null.
         */
        var emits: Map<String, Any?> = _uM("pickerSubmit" to null)
        /**
         * Defaults to false, so the drawer starts closed and the watcher does not load anything
         * until the parent sets it true.
         */
        var props = _nP(_uM("visible" to _uM("type" to "Boolean", "default" to false)))
        var propsNeedCastKeys = _uA(
            "visible"
        )
        var components: Map<String, CreateVueComponent> = _uM()
        /**
         * Built once on first access from styles0 and then reused.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(styles0))
        }
        /**
         * A getter, so each read builds a new map; the selectors nest list-item, account-info and
         * ip under container and scroll-container.
         */
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return _uM(
                    "container" to _pS(_uM("width" to "500rpx", "height" to "100%", "display" to "flex", "flexDirection" to "column", "overflow" to "hidden")),
                    "title" to _uM(".container " to _uM("fontWeight" to "bold", "textAlign" to "center", "paddingTop" to "70rpx")),
                    "scroll-container" to _uM(".container " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "paddingTop" to "20rpx", "paddingRight" to "50rpx", "paddingBottom" to "20rpx", "paddingLeft" to "50rpx")),
                    "list-item" to _uM(".container .scroll-container " to _uM("paddingTop" to "30rpx", "paddingRight" to 0, "paddingBottom" to "20rpx", "paddingLeft" to 0, "borderBottomWidth" to 1, "borderBottomStyle" to "solid", "borderBottomColor" to "#eeeeee")),
                    "account-info" to _uM(".container .scroll-container .list-item " to _uM("fontSize" to "36rpx")),
                    "ip" to _uM(".container .scroll-container .list-item " to _uM("fontSize" to "28rpx", "color" to "#aaaaaa"))
                )
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
    }
}
