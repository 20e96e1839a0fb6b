/*
 * Gives a RecyclerView a new GlowingEdgeEffect for each edge direction it asks for.
 */
package io.dcloud.uniapp.ui.view.swiper2

import android.widget.EdgeEffect
import androidx.recyclerview.widget.RecyclerView
import io.dcloud.apicompat.GlowingEdgeEffect

// 自定义EdgeEffectFactory
class GlowingEdgeEffectFactory : RecyclerView.EdgeEffectFactory() {
    override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
        return GlowingEdgeEffect(view.context)
    }
}
