/*
 * Acts as a short-lived launch activity. On creation it may start the main app activity in a new
 * task. It then passes the incoming intent's data URI to the app host and finishes at once with no
 * transition animation.
 */
package io.dcloud.uniapp.appframe.open

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uniapp.UniSDKEngine

open class LaunchProxyActivity : FragmentActivity() {

    override fun finish() {
        super.finish()
        // Zero animation resources mean closing the proxy shows no transition.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 非新任务启动，或宿主存在但未激活时，先拉起主界面
        if ((intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK) == 0 || UniSDKEngine.getAppHost()?.isActivate == false) {
            // This local shadows the activity's intent only inside the block; the handoff below
            // still reads the incoming intent's data.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName(packageName, UniAppActivity::class.java.name)
            intent.setPackage(packageName)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
            val options = ActivityOptionsCompat.makeCustomAnimation(this, 0, 0)
            application.startActivity(intent, options.toBundle())

        }
        UniSDKEngine.getAppHost()?.handleLaunchData(intent.data);
        finish()

    }
}
