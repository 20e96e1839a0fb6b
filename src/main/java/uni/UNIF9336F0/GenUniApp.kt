/*
 * Exposes the application view model, cast to GenApp, through two accessors that both return
 * getAppVm().
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.framework.UniAppImpl
import io.dcloud.uniapp.framework.getAppVm

open class GenUniApp : UniAppImpl() {
    open fun getVm(): GenApp {
        return getAppVm() as GenApp;
    }
    open fun `get$vm`(): GenApp {
        return getAppVm() as GenApp;
    }
}
