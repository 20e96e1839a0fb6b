package io.dcloud.apicompat

/**
 * The animation ids for starting the app through UniAppXSDK.start, as Numbers.
 */
object AnimationResolver {
    fun enterAnimation(kind: Int, animationType: String): Number = AnimationHelper.getEnterAnim(kind, animationType)

    fun exitAnimation(kind: Int, animationType: String): Number = AnimationHelper.getExitAnim(kind, animationType)
}
