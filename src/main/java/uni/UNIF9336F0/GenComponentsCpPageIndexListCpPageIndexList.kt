/*
 * Shows a list of device groups as tappable cards, or an empty placeholder when the list has no
 * entries. Setup turns the incoming list of JSON objects into a computed array of TDeviceGroup,
 * and the returned render function reads that array on every render. Tapping a card writes the
 * group's id to storage under "deviceGroupId" and then opens the device tab page. The styles are
 * built from styles0 on first use, and the props table gives the list prop an empty-array default.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.extapi.setStorageSync
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.RenderHelpers
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.computed
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.compareTo
import io.dcloud.uts.globalError
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts.gson.reflect.TypeToken

open class GenComponentsCpPageIndexListCpPageIndexList : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins)
    /**
     * Read through the component's props, so it holds whatever the parent passed, or the empty
     * array from the default factory in the props table below.
     */
    open var list: UTSArray<UTSJSONObject> by `$props`
    companion object {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: GenComponentsCpPageIndexListCpPageIndexList) -> Any? = fun(`__props`: GenComponentsCpPageIndexListCpPageIndexList): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenComponentsCpPageIndexListCpPageIndexList
            val _cache = __ins.renderCache
            val props = `__props`
            // Recomputed whenever props.list changes, and each item is converted on its own, so
            // the result always has the same length and order as the input list.
            val groups = computed<UTSArray<TDeviceGroup>>(fun(): UTSArray<TDeviceGroup> {
                return props.list.map(fun(item: UTSJSONObject): TDeviceGroup {
                    val text = JSON.stringify(item)
                    // Round-trip through JSON to turn the plain object into a TDeviceGroup
                    val parsed: TDeviceGroup? = if ("String" == "TDeviceGroup") {
                        (text as TDeviceGroup)
                    } else {
                        // Clears this thread's error slot before parsing, so a failure from an
                        // earlier parse on the same thread is not left behind when this parse
                        // succeeds.
                        globalError[Thread.currentThread().name] = null
                        try {
                            JSON.cacheParseGson.fromJson<TDeviceGroup>(text, object : TypeToken<TDeviceGroup>() {}.getType())
                        } catch (e: Exception) {
                            // Records the exception under the thread's name and yields null
                            // instead of rethrowing, which passes the failure on to the assertion
                            // below.
                            globalError[Thread.currentThread().name] = e
                            null
                        }
                    }
                    // If any single item fails to parse, this throws, so the whole computed fails
                    // rather than returning a shorter list.
                    return parsed!!
                })
            }
            )
            // Stores the id before the tab switch starts, so the value is already in storage when
            // navigation begins.
            val gotodeviceList = fun(id: String) {
                setStorageSync("deviceGroupId", id)
                tools.page.tab("/pages/device/index")
            }
            // The render function, called on each render; it reads groups through unref so that
            // rendering tracks the computed value.
            return fun(): Any? {
                // Resolved on every render even though only the empty branch uses it.
                val _component_cp_empty = resolveEasyComponent("cp-empty", GenComponentsCpEmptyCpEmptyClass)
                // For example, an empty list gives length 0 and selects the placeholder with key
                // 1, while any group selects the key 0 container. The two keys differ so the
                // framework swaps the branches instead of patching one into the other.
                return if (unref(groups).length > 0) {
                    _cE("view", _uM("key" to 0), _uA(
                        _cE(Fragment, null, RenderHelpers.renderList(unref(groups), fun(group: TDeviceGroup, key: Number, index: Number, cached: Any?): Any {
                            // Each card's handler keeps a reference to its own group, so a tap
                            // passes that card's deviceGroupId and not the id of the last group in
                            // the loop.
                            return _cE("view", _uM("class" to "group-item", "onClick" to fun() {
                                gotodeviceList(group.deviceGroupId)
                            }), _uA(
                                _cE("image", _uM("class" to "icon", "src" to "/static/img/temperature.png")),
                                _cE("view", _uM("class" to "right"), _uA(
                                    _cE("text", _uM("class" to "title"), _tD(group.deviceGroupName), 1),
                                    _cE("view", _uM("class" to "statistics"), _uA(
                                        _cE("view", null, _uA(
                                            _cE("text", _uM("class" to "name"), _tD(`$t`(_ctx, "runningDevice")), 1),
                                            _cE("text", _uM("class" to "num normal"), _tD(group.running), 1)
                                        )),
                                        _cE("view", null, _uA(
                                            _cE("text", _uM("class" to "name"), _tD(`$t`(_ctx, "alertDevice")), 1),
                                            _cE("text", _uM("class" to "num alarms"), _tD(group.alarms), 1)
                                        )),
                                        _cE("view", null, _uA(
                                            _cE("text", _uM("class" to "name"), _tD(`$t`(_ctx, "deviceOffline")), 1),
                                            _cE("text", _uM("class" to "num offline"), _tD(group.offline), 1)
                                        ))
                                    ))
                                ))
                            ), 8, _uA(
                                "onClick"
                            ))
                        }), 256)
                    ))
                } else {
                    // The placeholder view only wraps the cp-empty component, and its padding
                    // comes from the "empty" style.
                    _cE("view", _uM("key" to 1, "class" to "empty"), _uA(
                        _cV(_component_cp_empty)
                    ))
                }
            }
        }
        ;
        /**
         * Lazy, so the style table is normalized once, the first time it is read, and the same map
         * is reused for every instance after that.
         */
        val styles: Map<String, Map<String, Map<String, Any?>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        /**
         * A getter that builds a new map each time it is called; in this class only the lazy
         * styles above read it.
         */
        val styles0: Map<String, Map<String, Map<String, Any?>>>
            get() {
                return _uM("group-item" to _pS(_uM("height" to "240rpx", "display" to "flex", "flexDirection" to "row", "backgroundColor" to "#ffffff", "marginTop" to 0, "marginRight" to "30rpx", "marginBottom" to "30rpx", "marginLeft" to "30rpx", "borderTopLeftRadius" to "20rpx", "borderTopRightRadius" to "20rpx", "borderBottomRightRadius" to "20rpx", "borderBottomLeftRadius" to "20rpx", "paddingTop" to "32rpx", "paddingRight" to "32rpx", "paddingBottom" to "32rpx", "paddingLeft" to "32rpx")), "right" to _uM(".group-item " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "overflow" to "hidden", "display" to "flex")), "title" to _uM(".group-item .right " to _uM("color" to "#0052d9", "fontSize" to "35rpx")), "properties" to _uM(".group-item .right " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "marginBottom" to "10rpx", "color" to "#898989", "fontSize" to "20rpx", "textOverflow" to "ellipsis", "lines" to 4)), "statistics" to _uM(".group-item .right " to _uM("display" to "flex", "flexDirection" to "row", "justifyContent" to "space-between", "marginTop" to "40rpx")), "name" to _uM(".group-item .right .statistics " to _uM("fontSize" to "25rpx", "color" to "#898989", "textAlign" to "center")), "num" to _uM(".group-item .right .statistics " to _uM("fontSize" to "40rpx", "textAlign" to "center")), "normal" to _uM(".group-item .right .statistics " to _uM("color" to "#006de7")), "alarms" to _uM(".group-item .right .statistics " to _uM("color" to "#dd524d")), "offline" to _uM(".group-item .right .statistics " to _uM("color" to "#f0ad4e")), "icon" to _uM(".group-item " to _uM("width" to "60rpx", "height" to "60rpx", "paddingTop" to "10rpx", "paddingRight" to "10rpx", "paddingBottom" to "10rpx", "paddingLeft" to "10rpx", "backgroundColor" to "#f2f2f7", "borderTopLeftRadius" to "12rpx", "borderTopRightRadius" to "12rpx", "borderBottomRightRadius" to "12rpx", "borderBottomLeftRadius" to "12rpx", "marginRight" to "32rpx")), "empty" to _pS(_uM("paddingTop" to "120rpx", "paddingRight" to 0, "paddingBottom" to "120rpx", "paddingLeft" to 0)))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        /**
         * The default is a factory, so each instance that gets no list receives its own new empty
         * array rather than a shared one.
         */
        var props: Map<String, Map<String, Any?>> = _nP(_uM("list" to _uM("type" to "Array", "default" to fun(): UTSArray<UTSJSONObject> {
            return UTSArray<UTSJSONObject>()
        })))
        /**
         * Lists "list" as a prop whose incoming value needs a cast to the declared array type.
         */
        var propsNeedCastKeys: UTSArray<String> = _uA(
            "list"
        )
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
