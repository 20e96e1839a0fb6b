/*
 * Holds the optional launch settings that UniAppXSDK.start reads: a scheme to open, a named
 * animation type, and a custom enter/exit animation resource pair. Every field defaults to null.
 */
package io.dcloud.uniapp.sdk

class UniAppXSDKStartOptions {
    /**
     * 打开页面的地址
     */
    var appScheme: String?;

    /**
     * 动画类型，auto 按 pop-in 处理
     */
    var animationType: String?;

    /**
     * 自定义启动动画，需要资源id，如：R.anim.slide_in
     */
    var enterCustomAnimation: Number?;

    /**
     * 自定义退出动画，需要资源id，如：R.anim.slide_out
     */
    var exitCustomAnimation: Number?;

    /**
     * Every argument has a default, so callers can pass only the settings they need.
     */
    constructor(
        appScheme: String? = null,
        animationType: String? = null,
        enterCustomAnimation: Number? = null,
        exitCustomAnimation: Number? = null
    ) {
        this.appScheme = appScheme;
        this.animationType = animationType;
        this.enterCustomAnimation = enterCustomAnimation;
        this.exitCustomAnimation = exitCustomAnimation;
    }
}
