/*
 * Declares the KeepAlive component's props and exposes them as untyped properties backed by the
 * instance's props map. The companion object builds the prop declaration once: include and exclude
 * accept String, RegExp or Array, and max accepts String or Number. The whole map is passed
 * through _nP before it is stored in props. Each instance then points all three delegate fields at
 * its own $props, so include, exclude and max read and write entries of that one map under their
 * own names.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.Map
import io.dcloud.uts._uA

open class UniKeepAlive(instance: GenericComponentInstance) : VueComponent(instance) {
    private val includeDelegate: Map<String, Any?>
    /**
     * Setting include writes into $props, so the change is visible to anything reading that map.
     */
    var include: Any?
        get() {
            return includeDelegate["include"]
        }
        set(value) {
            includeDelegate["include"] = value
        }
    private val excludeDelegate: Map<String, Any?>
    var exclude: Any?
        get() {
            return excludeDelegate["exclude"]
        }
        set(value) {
            excludeDelegate["exclude"] = value
        }
    private val maxDelegate: Map<String, Any?>
    var max: Any?
        get() {
            return maxDelegate["max"]
        }
        set(value) {
            maxDelegate["max"] = value
        }
    companion object {
        /**
         * The component name is mutable and shared by every instance.
         */
        var name: String = "KeepAlive";
        lateinit var props: Map<String, Map<String, Any?>>;

        init {
            props = _nP(
                Map<String, Map<String, Any?>>(
                    _uA(
                        _uA(
                            "include",
                            Map<String, Any?>(
                                _uA(
                                    _uA(
                                        "type",
                                        _uA(
                                            "String", "RegExp", "Array"
                                        )
                                    )
                                )
                            )
                        ),
                        _uA(
                            "exclude",
                            Map<String, Any?>(
                                _uA(
                                    _uA(
                                        "type",
                                        _uA(
                                            "String", "RegExp", "Array"
                                        )
                                    )
                                )
                            )
                        ),
                        _uA(
                            "max",
                            Map<String, Any?>(
                                _uA(
                                    _uA(
                                        "type",
                                        _uA(
                                            "String", "Number"
                                        )
                                    )
                                )
                            )
                        )
                    )
                )
            )
        }
    }

    /**
     * All three fields refer to the same $props object, so a write through any of the properties
     * lands in that one map.
     */
    init {
        this.includeDelegate = `$props`
        this.excludeDelegate = `$props`
        this.maxDelegate = `$props`
    }
}
