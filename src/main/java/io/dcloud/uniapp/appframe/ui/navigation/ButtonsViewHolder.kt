/*
 * Keeps a navigation-bar button's text view for reuse across bindings.
 */
package io.dcloud.uniapp.appframe.ui.navigation

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import io.dcloud.uniapp.R

/**
 * Holds one navigation-bar button (layout uni_app_x_navigation_bar_buttons_item).
 */
class ButtonsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The view is looked up once per holder, and the constructor throws if the layout lacks
     * tv_button.
     */
    val button: AppCompatTextView = itemView.findViewById(R.id.tv_button)
}
