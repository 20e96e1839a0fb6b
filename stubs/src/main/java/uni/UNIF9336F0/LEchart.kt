// Stand-in for the lime-echart component (uni_modules/lime-echart, `l-echart`), outside code the
// app's charts use but that is not in the tree. Only what the app calls is here: the component
// hosts a web-view with the chart page, emits "finished" once the page has loaded, and offers
// init(echarts) -> UTSPromise<Echarts> (the app's bridge over the web-view, uni.UNIF9336F0.Echarts),
// which resolves once the page has loaded, and setOption(option).
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.GenericComponentInstance
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.VueComponentOptions
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import uts.sdk.modules.DCloudUniWebView.UniWebViewElement

/** The chart page inside the app's static files; it draws with ECharts and answers Echarts' calls. */
const val L_ECHART_PAGE = "/static/lime-echart/index.html"

open class GenUniModulesLimeEchartComponentsLEchartLEchart(__ins: ComponentInternalInstance) : VueComponent(__ins as GenericComponentInstance) {
    private var chart: Echarts? = null
    private var loaded = false
    private val waiting = ArrayList<() -> Unit>()

    /** The chart over this component's web-view, created on the first call once the page has loaded. */
    open fun init(echarts: Any?): UTSPromise<Echarts> {
        return UTSPromise(fun(resolve: (Echarts) -> Unit) {
            val create = {
                val current = chart ?: Echarts(`$el` as UniWebViewElement)
                chart = current
                resolve(current)
            }
            if (loaded) create() else waiting.add(create)
        })
    }

    open fun onLoad() {
        loaded = true
        waiting.forEach { it() }
        waiting.clear()
        `$emit`("finished")
    }

    open fun setOption(option: UTSJSONObject) {
        chart?.setOption(option)
    }

    companion object {
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(_uM("l-echart" to _pS(_uM("width" to "100%", "height" to "100%", "flex" to 1)))))
        }
    }
}

@Suppress("UNCHECKED_CAST")
val GenUniModulesLimeEchartComponentsLEchartLEchartClass = CreateVueComponent(GenUniModulesLimeEchartComponentsLEchartLEchart::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(null, true, null, null, null, false, "component", _uM(), _uM(), UTSArray(), _uM("finished" to null), _uM(),
        GenUniModulesLimeEchartComponentsLEchartLEchart.styles as Map<String, Map<String, Map<String, Any?>>>, fun(_: VueComponent): Any? {
        val ins = getCurrentInstance()!!
        return fun(): Any? {
            return _cE("web-view", _uM("class" to "l-echart", "src" to L_ECHART_PAGE, "onLoad" to fun() { (ins.proxy as GenUniModulesLimeEchartComponentsLEchartLEchart).onLoad() }))
        }
    })
}, fun(instance: ComponentInternalInstance, _: String?): VueComponent { return GenUniModulesLimeEchartComponentsLEchartLEchart(instance) })
