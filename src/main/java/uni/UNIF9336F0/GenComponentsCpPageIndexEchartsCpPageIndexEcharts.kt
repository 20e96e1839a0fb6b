/*
 * Shows device status counts as a ring-shaped pie chart inside a white rounded card, drawn by the
 * l-echart component. Setup creates a chart ref and an init flag. When the chart component emits
 * finished, onFinished initializes the chart and applies the option built from the statistics
 * prop. A watcher on statistics then reapplies the option whenever the prop changes, but only
 * after that first initialization. Each time the option is built, statistics is read from the
 * props map and cast to TDeviceTotalStatistics.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.WatchOptions
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.watch
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._cV
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.resolveEasyComponent
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.await
import io.dcloud.uts.wrapUTSPromise

open class GenComponentsCpPageIndexEchartsCpPageIndexEcharts : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins) {
        statisticsDelegate = `$props`
    }
    /**
     * Holds the component's props map; the statistics getter and setter read and write its
     * "statistics" key directly.
     */
    private val statisticsDelegate: Map<String, Any?>;
    open var statistics: Any?
        get() {
            return statisticsDelegate["statistics"]
        }
        set(value) {
            statisticsDelegate["statistics"] = value
        }
    companion object {
        var setup = fun(__props: GenComponentsCpPageIndexEchartsCpPageIndexEcharts): Any? {
            val __ins = getCurrentInstance()!!
            val proxy = __ins.proxy as GenComponentsCpPageIndexEchartsCpPageIndexEcharts
            val _cache = __ins.renderCache
            val chartRef = ref<GenUniModulesLimeEchartComponentsLEchartLEchart?>(null)
            // It turns true only after onFinished has initialized the chart and set the first
            // option, and the watcher depends on it to avoid calling setOption on an uninitialized
            // chart.
            var isInited = false // 标志位判断是否已经初始化
// 根据统计数据生成饼图配置
            fun getOption(): UTSJSONObject {
                // Slices go in the order normal, alert, offline, other, each with a fixed color.
                // Radius 30%–70% makes a ring, and centering it at 38% keeps it clear of the
                // legend placed at 72% from the left. Slice labels are hidden, so names appear
                // only in the legend and tooltip.
                return _uO("tooltip" to _uO("trigger" to "item"), "legend" to _uO("type" to "plain", "left" to "72%", "top" to "middle", "width" to 100), "grid" to _uO("top" to 0, "bottom" to 0), "series" to _uA(_uO("name" to i18n__1.global.t("devicePercent", null, null), "type" to "pie", "top" to 0, "left" to 0, "radius" to _uA("30%", "70%"), "center" to _uA("38%", "50%"), "avoidLabelOverlap" to false, "itemStyle" to _uO("borderRadius" to 10, "borderColor" to "#fff", "borderWidth" to 2), "label" to _uO("show" to false), "labelLine" to _uO("show" to false), "data" to _uA(_uO("value" to (__props.statistics as TDeviceTotalStatistics).normal, "name" to i18n__1.global.t("normal", null, null), "itemStyle" to _uO("color" to "#006de7")), _uO("value" to (__props.statistics as TDeviceTotalStatistics).alarms, "name" to i18n__1.global.t("alert", null, null), "itemStyle" to _uO("color" to "#faca5f")), _uO("value" to (__props.statistics as TDeviceTotalStatistics).offline, "name" to i18n__1.global.t("offline", null, null), "itemStyle" to _uO("color" to "#96a6c2")), _uO("value" to (__props.statistics as TDeviceTotalStatistics).other, "name" to i18n__1.global.t("other", null, null), "itemStyle" to _uO("color" to "#4784F0"))))))
            }
            fun onFinished(): UTSPromise<Unit> {
                return wrapUTSPromise(suspend w@{
                    // If the ref is not bound yet, isInited stays false and later prop changes are
                    // ignored.
                    if (chartRef.value == null) {
                        return@w
                    }
                    // Initialization is awaited first, so setOption runs on the chart instance
                    // that init returns.
                    await(chartRef.value!!.init(null)).setOption(getOption())
                    isInited = true
                })
            }
            watch(fun(): TDeviceTotalStatistics {
                return __props.statistics as TDeviceTotalStatistics
            }, fun(){
                // With immediate set, this first runs during setup, before the ref is bound, so
                // that run returns here. The first drawing comes from onFinished instead.
                if (chartRef.value == null || !isInited) {
                    return
                }
                chartRef.value!!.setOption(getOption())
            }
            , WatchOptions(immediate = true));
            return fun(): Any? {
                val _component_l_echart = resolveEasyComponent("l-echart", GenUniModulesLimeEchartComponentsLEchartLEchartClass)
                return _cE("view", _uM("class" to "cp-page-index-echarts"), _uA(
                    _cV(_component_l_echart, _uM("ref_key" to "chartRef", "ref" to chartRef, "onFinished" to ::onFinished), null, 512)
                ))
            }
        }
        ;
        /**
         * The styles are built from styles0 and normalized once, on first access.
         */
        val styles: Map<String, Map<String, Map<String, Any?>>> by lazy { 
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any?>>>
            get() {
                return _uM("cp-page-index-echarts" to _pS(_uM("height" to "400rpx", "backgroundColor" to "#ffffff", "marginTop" to 0, "marginRight" to "30rpx", "marginBottom" to "30rpx", "marginLeft" to "30rpx", "borderTopLeftRadius" to "30rpx", "borderTopRightRadius" to "30rpx", "borderBottomRightRadius" to "30rpx", "borderBottomLeftRadius" to "30rpx")))
            }
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        /**
         * Declares statistics as the only prop, with no type or default options.
         */
        var props = _nP(_uM("statistics" to _uM()))
        var propsNeedCastKeys: UTSArray<String> = UTSArray()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
