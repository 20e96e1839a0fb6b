/*
 * Holds four device counts, normal, alarms, offline and other; __v_create hands this instance to
 * TDeviceTotalStatisticsReactiveObject as the raw object its setters write into.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.UTSReactiveObject
import io.dcloud.uts.JsonNotNull

open class TDeviceTotalStatistics(
    @JsonNotNull
    open var normal: Number,
    @JsonNotNull
    open var alarms: Number,
    @JsonNotNull
    open var offline: Number,
    @JsonNotNull
    open var other: Number,
) : UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject {
        return TDeviceTotalStatisticsReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
    }
}
