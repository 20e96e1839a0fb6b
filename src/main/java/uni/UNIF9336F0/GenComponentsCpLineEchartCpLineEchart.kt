/*
 * Draws a line chart of one module's recorded values over a date range and loads that history page
 * by page. Setup keeps a loading flag, paging counters, a request counter and the history array,
 * all shared by the closures below. On mount, setInit creates the chart, hooks its zoom event and
 * fetches page 1. getHistory fills history and then calls update, which rebuilds the whole option
 * through getOption. Changes to moduleId or date restart from page 1, and a response that a newer
 * request has overtaken is dropped.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.WatchOptions
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.onMounted
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uniapp.vue.toRaw
import io.dcloud.uniapp.vue.toTypedArray
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.Math
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.UTSRegExp
import io.dcloud.uts.await
import io.dcloud.uts.compareTo
import io.dcloud.uts.isNaN
import io.dcloud.uts.minus
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseFloat
import io.dcloud.uts.plus
import io.dcloud.uts.replace
import io.dcloud.uts.split
import io.dcloud.uts.times
import io.dcloud.uts.wrapUTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO

open class GenComponentsCpLineEchartCpLineEchart : VueComponent {
    constructor(instance: ComponentInternalInstance) : super(instance)

    /**
     * moduleId and date read and write straight through the props map, and setup later casts them
     * to String and TDeviceSearch.
     */
    private val moduleIdDelegate: Map<String, Any?> = `$props`
    open var moduleId: Any?
        get() {
            return moduleIdDelegate.get("moduleId") as Any?
        }
        set(newValue) {
            moduleIdDelegate["moduleId"] = newValue
        }
    private val dateDelegate: Map<String, Any?> = `$props`
    open var date: Any?
        get() {
            return dateDelegate.get("date") as Any?
        }
        set(newValue) {
            dateDelegate["date"] = newValue
        }
    companion object {
        @Suppress("UNCHECKED_CAST")
        var setup = fun(__props: GenComponentsCpLineEchartCpLineEchart): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenComponentsCpLineEchartCpLineEchart
            val __renderCache = __ins.renderCache
            val loading = ref(true)
            // page, total, isListMax and historyRequest are plain locals captured by the closures,
            // so changing them triggers no re-render; only loading and history are refs.
            var page: Number = 1
            var total: Number = 0
            var isListMax = false
            // Each fetch increments historyRequest, and a response is applied only if no later
            // fetch has started meanwhile.
            var historyRequest = 0
            val history = ref<UTSArray<TModuleLineData>>(UTSArray())
            var chartRef = ref<GenUniModulesLimeEchartComponentsLEchartLEchart?>(null)
            var chart: Echarts? = null
            fun getOption(): UTSJSONObject {
                // The y-axis range pads the data by half its spread on each side. With values 10
                // and 20, max is 20 and min is 10, so the axis runs from 5 to 25. Empty history
                // gives 0 for both ends.
                val maxValue: Number = if (history.value.length.compareTo(0) == 0) 0 else Math.max(*toRaw(history.value.map(fun(item): Number {
                    return (item.value)
                })).toTypedArray())
                val minValue: Number = if (history.value.length.compareTo(0) == 0) 0 else Math.min(*toRaw(history.value.map(fun(item): Number {
                    return (item.value)
                })).toTypedArray())
                val timeArray = history.value.map(fun(item): String {
                    // This keeps the text after the first space of collectionTime and drops the
                    // final ":xx", so a time part of 08:15:30 becomes 08:15.
                    return (item.collectionTime.split(" ")[1]).replace(UTSRegExp(":.{2}$", ""), "")
                })
                // The title and the y-axis name come from the first record; both are empty while
                // history is empty.
                return _uO("title" to _uO("text" to (if (history.value.length.compareTo(0) > 0) {
                    history.value[0].controlModuleName
                } else {
                    ""
                }), "left" to "center", "top" to 20, "textStyle" to _uO("fontSize" to 16)), "tooltip" to _uO("trigger" to "axis"), "grid" to _uO("top" to "20%", "bottom" to "20%", "left" to "15%", "right" to "15%"), "xAxis" to _uO("type" to "category", "data" to timeArray), "yAxis" to _uO("type" to "value", "name" to (if (history.value.length.compareTo(0) > 0) {
                    history.value[0].unit
                } else {
                    ""
                }), "splitNumber" to 6, "max" to tools.data.toFixed((maxValue + ((maxValue - minValue) * 0.5)), 2), "min" to tools.data.toFixed((minValue - ((maxValue - minValue) * 0.5)), 2), "axisLine" to _uO("show" to true)), "dataZoom" to _uA(_uO("type" to "inside", "start" to 0, "end" to 60, "orient" to "horizontal")), "series" to _uA(_uO("type" to "line", "data" to history.value.map(fun(item): Number {
                    return (item.value)
                }))))
            }
            fun update(): UTSPromise<Unit> {
                return wrapUTSPromise {
                    // Before setInit assigns chart this does nothing. Data fetched earlier by a
                    // watch is still drawn, because setInit fetches page 1 again once the chart
                    // exists.
                    if (chart == null) {
                        return@wrapUTSPromise
                    }
                    chart!!.setOption(getOption())
                }
            }
            fun getHistory(currentPage: Number): UTSPromise<Unit> {
                return wrapUTSPromise {
                    // With either prop missing, nothing is fetched and loading keeps its current
                    // value.
                    if (__props.moduleId == null || __props.date == null) {
                        return@wrapUTSPromise
                    }
                    page = currentPage
                    loading.value = true
                    historyRequest += 1
                    val request = historyRequest
                    val query = getHistoryList(_uA(
                        __props.moduleId as String
                    ), (__props.date as TDeviceSearch).startTime, (__props.date as TDeviceSearch).endTime, currentPage, 0).await()
                    // A newer call, such as one from a prop change, has started since this one, so
                    // this stale result is discarded.
                    if (request != historyRequest) {
                        return@wrapUTSPromise
                    }
                    if (query != null) {
                        total = query.total ?: 0
                        // pages hold 30 records each
                        isListMax = total.compareTo(page * 30) <= 0
                        if ((query.recordResults != null) && (query.recordResults!!.length.compareTo(0) > 0)) {
                            // Page 1 replaces the history and later pages append to it.
                            if (numberEquals(page, 1)) {
                                history.value = UTSArray<TModuleLineData>()
                            }
                            // The JSON round trip re-types the records as THistory. Records
                            // without a controlModuleList are skipped, and only the first module
                            // entry of each record is used.
                            JSON.parseType<UTSArray<THistory>>(JSON.stringify(query.recordResults!!))!!.forEach(fun(item){
                                if ((item.controlModuleList == null) || (item.controlModuleList!!.length.compareTo(1) < 0)) {
                                    return
                                }
                                val itemValue = item.controlModuleList!![0]
                                history.value.push(TModuleLineData(collectionTime = item.collectionTime as String, controlModuleName = itemValue.controlModuleName as String, value = if (itemValue.value != null) {
                                    // A missing or non-numeric value is plotted as 0.
                                    if (!isNaN(parseFloat(itemValue.value!!))) {
                                        parseFloat(itemValue.value!!)
                                    } else 0
                                } else 0, unit = if (itemValue.unit != null) {
                                    itemValue.unit as String
                                } else ""))
                            })
                            update()
                            loading.value = false
                            return@wrapUTSPromise
                        }
                        // A page with no records clears the chart on page 1; on a later page it
                        // leaves the loaded data as it is.
                        if (numberEquals(page, 1)) {
                            history.value = UTSArray<TModuleLineData>()
                        }
                    } else {
                        // A failed later page keeps the history and steps back, so the next zoom
                        // asks for it again.
                        if (numberEquals(page, 1)) {
                            total = 0
                            history.value = UTSArray<TModuleLineData>()
                        } else {
                            page = page - 1
                        }
                        isListMax = false
                    }
                    update()
                    loading.value = false
                }
            }
            fun setInit(): UTSPromise<Unit> {
                return wrapUTSPromise {
                    if (chartRef.value == null) {
                        return@wrapUTSPromise
                    }
                    // The chart must exist before the zoom handler is attached and before the
                    // first fetch, so that update can draw the result.
                    chart = chartRef.value!!.init(null).await() as Echarts
                    // load the next page once the zoom window reaches the right edge
                    chart!!.on("datazoom", fun(params: UTSJSONObject){
                        // Only the first entry of the event's batch is read, and its end is taken
                        // as a percentage of the data range.
                        val firstParams = JSON.parseArray(JSON.stringify(params.get("batch")))!![0] as UTSJSONObject
                        // The loading check stops a second fetch while one is running, and
                        // isListMax stops fetching after the last page.
                        if (numberEquals(firstParams.get("end") as Number, 100) && !isListMax && !loading.value) {
                            getHistory(page + 1)
                        }
                    })
                    // The first load runs only after the chart and its handler are in place.
                    getHistory(1)
                }
            }
            onMounted(fun(){
                setInit()
            })
            // A new module starts over from page 1, and the request counter drops any fetch still
            // running for the old one.
            watch({
                return@watch __props.moduleId as String
            }, fun() {
                getHistory(1)
            })
            // The deep watch also reloads when startTime or endTime change inside the same date
            // object.
            watch({
                return@watch __props.date as TDeviceSearch
            }, fun() {
                getHistory(1)
            }, WatchOptions(
                deep = true
            ))
            // The render function wraps l-echart in a view, and its ref fills chartRef, which
            // setInit reads after mount.
            val __returned__ = fun(): Any? {
                val _component_l_echart = resolveEasyComponent("l-echart", GenUniModulesLimeEchartComponentsLEchartLEchartClass)
                return _cE("view", _uM("class" to "cp-line-echarts"), _uA(
                    _cV(_component_l_echart, _uM("ref_key" to "chartRef", "ref" to chartRef), null, 512)
                ))
            }
            return __returned__
        }
        val styles: Map<String, Map<String, Map<String, Any?>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any?>>>
            get() {
                // The chart container needs a fixed height of 800rpx.
                return _uM("cp-line-echarts" to _pS(_uM("backgroundColor" to "#ffffff", "height" to "800rpx", "marginBottom" to "20rpx")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        /**
         * Both props are declared with no type or default, so they are cast where they are used.
         */
        var props = _nP(_uM("moduleId" to _uM(), "date" to _uM()))
        var propsNeedCastKeys = UTSArray<String>()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
