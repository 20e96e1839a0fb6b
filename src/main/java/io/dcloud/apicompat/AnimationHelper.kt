/*
 * Two tables keyed by animation name hold enter/exit resource pairs. getEnterAnim and getExitAnim
 * both resolve the pair through anims and return one half, so the two halves always follow the
 * same rule.
 */
package io.dcloud.apicompat

import io.dcloud.uniapp.R

/**
 * Maps a page animation type to the window animations of an opening (kind 1) or a closing
 * (kind 2) page activity. An opening type used on close plays in reverse ("pop-in" closes as
 * "pop-out"); "none" gives 0 (no animation); unknown types take "pop-in"/"pop-out".
 */
object AnimationHelper {
    const val OPEN = 1
    const val CLOSE = 2

    /**
     * Each value is the enter resource first, then the exit resource, for a page being opened.
     */
    private val openAnims = mapOf(
        "pop-in" to Pair(R.anim.uni_app_x_pop_in_enter, R.anim.uni_app_x_pop_in_exit),
        "slide-in-right" to Pair(R.anim.uni_app_x_slide_in_right, R.anim.uni_app_x_slide_static),
        "slide-in-left" to Pair(R.anim.uni_app_x_slide_in_left, R.anim.uni_app_x_slide_static),
        "slide-in-top" to Pair(R.anim.uni_app_x_slide_in_top, R.anim.uni_app_x_slide_static),
        "slide-in-bottom" to Pair(R.anim.uni_app_x_slide_in_bottom, R.anim.uni_app_x_slide_static),
        "fade-in" to Pair(R.anim.uni_app_x_fade_in, R.anim.uni_app_x_fade_static),
        "zoom-out" to Pair(R.anim.uni_app_x_zoom_out, R.anim.uni_app_x_zoom_static),
        "zoom-fade-out" to Pair(R.anim.uni_app_x_zoom_fade_out, R.anim.uni_app_x_zoom_static)
    )

    /**
     * Closing pairs, keyed by the closing names. For the slide, fade and zoom types the first
     * (enter) half is the static resource and the second (exit) half is the moving one.
     */
    private val closeAnims = mapOf(
        "pop-out" to Pair(R.anim.uni_app_x_pop_out_reenter, R.anim.uni_app_x_pop_out_return),
        "slide-out-right" to Pair(R.anim.uni_app_x_slide_static, R.anim.uni_app_x_slide_out_right),
        "slide-out-left" to Pair(R.anim.uni_app_x_slide_static, R.anim.uni_app_x_slide_out_left),
        "slide-out-top" to Pair(R.anim.uni_app_x_slide_static, R.anim.uni_app_x_slide_out_top),
        "slide-out-bottom" to Pair(R.anim.uni_app_x_slide_static, R.anim.uni_app_x_slide_out_bottom),
        "fade-out" to Pair(R.anim.uni_app_x_fade_static, R.anim.uni_app_x_fade_out),
        "zoom-in" to Pair(R.anim.uni_app_x_zoom_static, R.anim.uni_app_x_zoom_in),
        "zoom-fade-in" to Pair(R.anim.uni_app_x_zoom_static, R.anim.uni_app_x_zoom_fade_in)
    )

    /**
     * Turns each opening name into its closing counterpart, so a page opened with one type closes
     * with the mirrored one.
     */
    private val reverse = mapOf(
        "pop-in" to "pop-out", "slide-in-right" to "slide-out-right", "slide-in-left" to "slide-out-left",
        "slide-in-top" to "slide-out-top", "slide-in-bottom" to "slide-out-bottom", "fade-in" to "fade-out",
        "zoom-out" to "zoom-in", "zoom-fade-out" to "zoom-fade-in"
    )

    private fun anims(kind: Int, animationType: String): Pair<Int, Int> {
        if (animationType == "none") {
            return Pair(0, 0)
        }
        // Example: CLOSE with "slide-in-left" is turned into "slide-out-left" and gets that pair.
        // "slide-out-left" is not a key of reverse, so it is looked up as it is. "bogus" ends at
        // "pop-out".
        return if (kind == CLOSE) {
            closeAnims[reverse[animationType] ?: animationType] ?: closeAnims.getValue("pop-out")
        } else {
            // Any kind other than CLOSE counts as opening. A closing name such as "fade-out" is
            // not in openAnims, so it falls back to "pop-in".
            openAnims[animationType] ?: openAnims.getValue("pop-in")
        }
    }

    fun getEnterAnim(kind: Int, animationType: String): Int = anims(kind, animationType).first

    fun getExitAnim(kind: Int, animationType: String): Int = anims(kind, animationType).second
}
