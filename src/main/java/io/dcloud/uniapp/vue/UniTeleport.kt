/*
 * Declares the Teleport component's props, with to as String or UniElement and disabled as
 * Boolean, and maps the to and disabled properties onto entries of the instance's $props map. The
 * declaration is built once in the companion object and passed through _nP.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.Map
import io.dcloud.uts._uA

/**
 * The constructor casts its ComponentInternalInstance to GenericComponentInstance, which throws if
 * the instance is of another kind.
 */
open class UniTeleport(instance: ComponentInternalInstance) : VueComponent(instance as GenericComponentInstance)  {
    private val toDelegate: Map<String, Any?>
    var to: Any?
        get() {
            return toDelegate["to"]
        }
        set(value) {
            toDelegate["to"] = value
        }

    private val disabledDelegate: Map<String, Any?>
    var disabled: Boolean?
        get() {
            // The stored entry is cast to Boolean?, so a missing entry gives null and a
            // non-Boolean value throws.
            return disabledDelegate["disabled"] as Boolean?
        }
        set(value) {
            disabledDelegate["disabled"] = value
        }

    companion object {
        var name: String = "Teleport";
        lateinit var props: Map<String, Map<String, Any?>>;

        init {
            props = _nP(
                Map<String, Map<String, Any?>>(
                    _uA(
                        _uA(
                            "to",
                            Map<String, Any?>(
                                _uA(
                                    _uA(
                                        "type",
                                        _uA(
                                            "String", "UniElement"
                                        )
                                    )
                                )
                            )
                        ),
                        _uA(
                            "disabled",
                            Map<String, Any?>(
                                _uA(
                                    _uA(
                                        "type", "Boolean"
                                    )
                                )
                            )
                        )
                    )
                )
            )
        }
    }

    init {
        // Both fields refer to the same $props map.
        this.toDelegate = `$props`;
        this.disabledDelegate = `$props`;
    }
}
