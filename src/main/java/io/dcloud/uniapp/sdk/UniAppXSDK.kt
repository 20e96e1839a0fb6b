/*
 * Starts the app activity from a host Activity and exits the app. start needs the engine to be
 * initialized first, through UniAppXApplication.onCreate. It then hands any scheme to the app host
 * and picks the transition animations: a named animation type is resolved first, and a full custom
 * enter/exit pair overrides it. The chosen pair becomes the ActivityOptions bundle passed to
 * startActivity.
 */
package io.dcloud.uniapp.sdk

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri
import io.dcloud.apicompat.AnimationResolver
import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uts.UTSAndroid

object UniAppXSDK {
    /**
     * 退出应用  
     */
    fun exit() {
        UTSAndroid.exit();
    }

    /**
     * 打开一个应用 
     */
    fun start(options: UniAppXSDKStartOptions?, activity: Activity) {
        // Throws before any intent is built if the engine has not been initialized.
        if (!UniSDKEngine.isInit.get()) {
            throw RuntimeException("Please extends UniApplication or call UniAppXApplication.onCreate on your Application class.");
        }
        val intent = Intent(activity, UniAppActivity::class.java);
        var activityOptions: ActivityOptions? = null
        var enterAnimResId: Number? = null;
        var exitAnimResId: Number? = null;
        if (options != null) {
            val appScheme = options.appScheme;
            if (appScheme != null) {
                try {
                    val appHost = UniSDKEngine.getAppHost();
                    if (appHost != null) {
                        appHost.openScheme(Uri.parse(appScheme));
                    }
                } catch (e: Exception) {
                    // scheme 处理失败时忽略，继续启动
                }
            }
            val animationType = options.animationType;
            if (animationType != null) {
                // The value "auto" is mapped to "pop-in" first, so "auto" and "pop-in" resolve to
                // the same enter and exit ids; both ids are resolved with the same first argument,
                // 1.
                enterAnimResId = AnimationResolver.enterAnimation(
                    1,
                    if (animationType == "auto") "pop-in" else animationType
                )
                exitAnimResId = AnimationResolver.exitAnimation(
                    1,
                    if (animationType == "auto") "pop-in" else animationType
                )
            }

            // Custom ids replace the resolved pair only when both are set; a single custom id
            // leaves the pair from animationType in place.
            if (options.enterCustomAnimation != null && options.exitCustomAnimation != null) {
                enterAnimResId = options.enterCustomAnimation;
                exitAnimResId = options.exitCustomAnimation;
            }
            // The ids are always assigned in pairs above. With null options or no enter id,
            // activityOptions stays null and startActivity gets a null bundle.
            if (enterAnimResId != null) {
                activityOptions = ActivityOptions.makeCustomAnimation(
                    activity, enterAnimResId.toInt(), exitAnimResId!!.toInt()
                )
            }
        }
        activity.startActivity(intent, activityOptions?.toBundle());
    }
}
