package io.dcloud.uniapp.host

import android.content.Context
import android.content.SharedPreferences
import io.dcloud.apicompat.AppHost
import io.dcloud.apicompat.UniApp2
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.UniAppResource
import io.dcloud.uniapp.appframe.UniNativePageImpl
import io.dcloud.uniapp.dom.UniNativeDocumentImpl
import io.dcloud.uts.baselib.IUniAdapter
import io.dcloud.uts.baselib.UniPlatform
import io.dcloud.uts.utsMapOf
import org.robolectric.RuntimeEnvironment
import uni.UNIF9336F0.UniAppConfig

/**
 * For tests on a plain Application, where the engine's UniAdapter has no application to read: the
 * platform adapter over [context].
 */
fun installPlatformAdapter(context: Context) {
    UniPlatform.platformAdapter = object : IUniAdapter {
        override fun appContext(): Context = context
        override fun getOrCreateBundle(context: Context, pBundleName: String): SharedPreferences = context.getSharedPreferences(pBundleName, 0)
        override fun isPdrUtilEmpty(obj: Any?): Boolean = obj == null
        override fun appLogD(pTag: String, pMsg: String) {}
        override fun isSyncDebug(): Boolean = false
        override fun isUniMPSDK(): Boolean = false
    }
}

/** The document of a page of [route] on the app object, the engine running single-threaded, no activity yet. */
fun newPageDocument(route: String = "pages/index/index"): UniNativeDocumentImpl {
    val application = RuntimeEnvironment.getApplication()
    UniSDKEngine.mApplication = application
    UniSDKEngine.queueManager.setSingleThread(true)
    val config = UniAppConfig()
    val app = UniApp2(application, config, UniAppResource(application, config), AppHost(application))
    return UniNativePageImpl(app, route, "1", utsMapOf()).getDocument() as UniNativeDocumentImpl
}
