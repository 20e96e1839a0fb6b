package io.dcloud.uniapp.ui.view.swiper2

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A swiper page: a full-size container that MainPagerAdapter fills with the page's view.
 */
class SwiperViewHolder(container: FrameLayout) : RecyclerView.ViewHolder(container)
