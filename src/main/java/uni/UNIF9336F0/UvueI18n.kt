/*
 * Builds one Composer inside its own effect scope and exposes it as global. The locale list comes
 * from that composer's messages. dispose stops the scope, and with it everything created during
 * construction.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.EffectScope
import io.dcloud.uniapp.vue.VueApp
import io.dcloud.uniapp.vue.VuePlugin
import io.dcloud.uniapp.vue.definePlugin
import io.dcloud.uniapp.vue.effectScope
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO

/**
 * Global i18n instance; [install] registers it as an app plugin.
 */
open class UvueI18n {
    private val __scope: EffectScope
    val global: Composer;
    constructor(options: UTSJSONObject = _uO(), root: Composer? = null) {
        __scope = effectScope();
        // createComposer runs inside __scope.run so that the effects it creates belong to the
        // scope; the !! throws if run yields null.
        this.global = __scope.run(fun(): Composer {
            return createComposer(UTSJSONObject.assign(_uO(), options), root);
        }
        )!!;
    }
    val mode: String
        get() {
            return "composition";
        }
    val availableLocales: UTSArray<String>
        get() {
            // For example, message keys "zh-CN" and "en" give ["en", "zh-CN"].
            val keys = getAllKeys(global.messages.value);
            return keys.sort();
        }
    fun dispose() {
        this.__scope.stop();
    }
    val install: VuePlugin
        get() {
            // A new plugin is built on each read. It only sets the six global property keys to
            // true.
            val plugin = definePlugin(VuePlugin(fun(app: VueApp){
                app.config.globalProperties["\$i18n"] = true;
                app.config.globalProperties["\$t"] = true;
                app.config.globalProperties["\$tc"] = true;
                app.config.globalProperties["\$d"] = true;
                app.config.globalProperties["\$n"] = true;
                app.config.globalProperties["\$locale"] = true;
            }));
            return plugin;
        }
}
