/*
 * Hosts page views in one inner container plus a single tab bar, keeping pages clear of the bar by
 * padding that container. The bar is either a built-in TabBarView made from a style map or a
 * caller view wrapped in CustomTabBarLayout; the custom flag records which, and while it is set
 * the style, badge, item and config calls return early. Listener setters store their callback and
 * forward it, so a bar created later gets them through applyCallbacks. Showing and hiding move the
 * padding and the bar's visibility together, with an optional 100 ms slide for top and bottom
 * bars.
 */
package io.dcloud.uniapp.ui.view.tab

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import com.alibaba.fastjson.JSONObject
import io.dcloud.apicompat.TabBar
import io.dcloud.apicompat.TabDirection
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.ui.PageFrameView
import io.dcloud.uniapp.interfaces.ICallBack
import io.dcloud.uniapp.util.UniUtil

internal class TabLayout(context: Context, val appid: String, val pageId: String) :
    FrameLayout(
        context
    ) {

    /**
     * Pages go here, not into the layout itself, so padding set by setTabBarVisibility shifts only
     * pages and never the bar.
     */
    private val contentContainer: FrameLayout = FrameLayout(context)
    var tabBar: TabBar? = null
    var custom = false
    /**
     * Guards showTabBar and hideTabBar against repeating; it starts true, and only createTabBar,
     * showTabBar and hideTabBar change it.
     */
    private var tabBarVisible = true
    /**
     * Page id to view; selectPage toggles visibility over these entries, and the first view added
     * for an id stays until removePage.
     */
    private val pages : MutableMap<String, View> = mutableMapOf()
    private  var singleCallback: ICallBack? = null
    private  var maskCallback: ICallBack? = null
    private  var doubleCallback: ICallBack? = null
    private  var midCallback: ICallBack? = null

    init {
        this.addView(contentContainer)
    }

    /**
     * Drops the id and always detaches the given view from the container, even when the id was
     * never registered.
     */
    fun removePage(id: String,view: View){
        if(pages.containsKey(id)){
            pages.remove(id)
        }
        if(view is PageFrameView){
            view.isFrameChild = false
        }
        contentContainer.removeView(view)
    }

    fun createTabBar(style: Map<String,Any?>) {
        custom = false
        tabBar?.destroy()
        tabBar = TabBarView(context,appid,pageId,JSONObject(style),UniSDKEngine.getScale())
        val lp = LayoutParams(-1,-1)
        // Added after the content container, so the full-size bar view is drawn above the pages.
        this.addView(tabBar?.contentView,lp)
        if(tabBar!=null){
            setTabBarVisibility(tabBar!!,true)
            tabBarVisible = true
        }
        applyCallbacks()
    }

    fun updateTabBarStyle(op: Map<String, Any?>) {
        if(custom)
            return
        //可能会有自定义的bar
        tabBar?.setTabBarStyle(JSONObject(op))
    }

    fun showTabBar(op:Map<String, Any?>) {
        // Already visible or no bar: nothing to do, so repeated calls start no second animation.
        if(tabBarVisible || tabBar==null){
            return
        }
        var animation = false
        if(op.containsKey("animation")){
            // Without the animation key the show is instant.
            animation = UniUtil.getBoolean(op.get("animation"),false)
        }
        val tabBar = tabBar!!
        val contentView : ViewGroup = tabBar.contentView
        var alphaAnima: Animation? = null
        if(animation){
            when(tabBar.direction){
                TabDirection.LEFT -> {
                    alphaAnima = null
                }
                TabDirection.TOP -> {
                    alphaAnima = TranslateAnimation(0f,0f,-tabBar.tabHeight.toFloat(),0f)
                }
                TabDirection.RIGHT -> {
                    alphaAnima = null
                }
                TabDirection.BOTTOM -> {
                    // Starts tabHeight below its place and slides up, e.g. a 100 px bar moves from
                    // y offset 100 to 0 in 100 ms; the pages get their padding only when the slide
                    // ends.
                    alphaAnima = TranslateAnimation(0f,0f,tabBar.tabHeight.toFloat(),0f)
                }
            }
            alphaAnima?.duration = 100
            alphaAnima?.setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    setTabBarVisibility(tabBar,true)
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

            })
            // Left and right bars have no animation, so the listener above never fires for them
            // and padding is set at once.
            if(alphaAnima != null){
                contentView?.startAnimation(alphaAnima)
            }else{
                // 左右方向没有动画，直接更新内边距
                setTabBarVisibility(tabBar,true)
            }
        }else{
            setTabBarVisibility(tabBar,true)
        }
        // The bar becomes visible and the flag is set at once, even while the padding still waits
        // for the animation.
        contentView?.visibility = View.VISIBLE
        tabBarVisible = true
    }

    fun updateTabBarConfig(op: Map<String, Any?>) {
        if(custom)
            return
        tabBar?.updateTabBarConfig(JSONObject(op))
    }

    /**
     * Stores the listener so applyCallbacks can hand it to a bar created later, and forwards it to
     * the current bar if one exists.
     */
    fun setDoubleCallbackListener(iCallback: ICallBack?) {
        this.doubleCallback = iCallback
        tabBar?.setDoubleCallbackListener(iCallback)
    }

    fun setMaskCallbackListener(iCallback: ICallBack?) {
        this.maskCallback = iCallback
        tabBar?.setMaskCallbackListener(iCallback)
    }

    fun setMidCallbackListener(iCallback: ICallBack?) {
        this.midCallback = iCallback
        tabBar?.setMidCallbackListener(iCallback)
    }

    fun setSingleCallbackListener(iCallback: ICallBack?) {
        this.singleCallback = iCallback
        tabBar?.setSingleCallbackListener(iCallback)
    }

    fun setTabBarBadge(op: Map<String, Any?>) {
        if(custom)
            return
        tabBar?.setTabBarBadge(JSONObject(op))
    }

    fun setTabBarItem(op: Map<String, Any?>) {
        if(custom)
            return
        (tabBar as? TabBarView)?.setTabBarItem(JSONObject(op))
    }

    fun setTabBarStyle(op: Map<String, Any?>) {
        if(custom)
            return
        (tabBar as? TabBarView)?.setTabBarStyle(JSONObject(op))
    }


    /**
     * A duplicate id is ignored, keeping the first view.
     */
    fun addPage(id: String, view: View) {
        if(pages.containsKey(id)){
            return
        }
        pages[id] = view
        if(view.parent != null && view.parent!=this){
            // 先移除view原有的容器，否则view无法添加到当前容器
            (view.parent as ViewGroup).removeView(view)
        }
        if(view is PageFrameView) {
            view.isFrameChild = true
        }
        contentContainer.addView(view)
    }

    private fun applyCallbacks(){
        if(custom){
            return
        }
        if(singleCallback!=null){
            tabBar?.setSingleCallbackListener(singleCallback)
        }
        if(maskCallback!=null){
            tabBar?.setMaskCallbackListener(maskCallback)
        }
        if(doubleCallback!=null){
            tabBar?.setDoubleCallbackListener(doubleCallback)
        }
        if(midCallback!=null){
            tabBar?.setMidCallbackListener(midCallback)
        }
    }

    /**
     * An unknown id leaves every page's visibility as it is, but the tab bar still selects index.
     */
    fun selectPage(id: String, index: Int) {
        if(pages.containsKey(id)){
            pages.forEach{ entry->
                if(entry.key != id){
                    entry.value.visibility = View.GONE
                }else{
                    entry.value.visibility = View.VISIBLE
                    entry.value.requestLayout()
                }
            }
        }
        //当前页面索引
        tabBar?.selectTab(index)
    }


    fun updateTabBarItem(op: Map<String, Any?>) {
        if(custom){
            return
        }
        tabBar?.setTabBarItem(JSONObject(op))
    }

    /**
     * A null view changes nothing; otherwise the old bar is destroyed and the flag set, so later
     * style, badge, item and config calls return early.
     */
    fun setCustomTabBar(tabBarView: View?, direction: TabDirection) {
        if(tabBarView==null){
            return
        }
        custom = true
        tabBar?.destroy()
        tabBar = CustomTabBarLayout(context,tabBarView,direction)
        this.addView(tabBar?.contentView)
        tabBar?.let { tab ->
            tab.contentView?.post{
                setTabBarVisibility(tab,true)
            }
        }
    }

    /**
     * Passing false clears all padding; true pads only the side the bar sits on, by its current
     * width or height.
     */
    private fun setTabBarVisibility(tab: TabBar,visibility: Boolean){
        if(!visibility){
            contentContainer.setPadding(0,0,0,0)
            //reLayout
            contentContainer.requestLayout()
            return
        }
        when(tab.direction){
            TabDirection.LEFT -> {
                contentContainer.setPadding(tab.tabWidth,0,0,0)
            }
            TabDirection.TOP -> {
                contentContainer.setPadding(0,tab.tabHeight,0,0)
            }
            TabDirection.RIGHT -> {
                contentContainer.setPadding(0,0,tab.tabWidth,0)
            }
            TabDirection.BOTTOM -> {
                //底部标签栏额外加上导航栏的内边距
                contentContainer.setPadding(0,0,0,tab.tabHeight+tab.navigationPadding)
            }
        }
        //reLayout
        contentContainer.requestLayout()
    }

    fun hideTabBar(op: Map<String, Any?>) {
        if(!tabBarVisible){
            return
        }
        if(tabBar==null){
            return
        }
        val tabBar = tabBar!!
        var animation = false
        if(op.containsKey("animation")){
            animation = UniUtil.getBoolean(op["animation"],false)
        }
        // Padding is cleared before any animation, so pages reclaim the space while the bar is
        // still drawn over it.
        setTabBarVisibility(tabBar,false)

        val contentView : ViewGroup= tabBar.contentView
        var alphaAnima: Animation? = null
        if(animation){
            when(tabBar.direction){
                TabDirection.LEFT ->{
                    alphaAnima = null
                }
                TabDirection.TOP ->{
                    // Slides a top bar up by its own height, out of view; the listener then sets
                    // it GONE.
                    alphaAnima = TranslateAnimation(0f,0f,0f,-tabBar.tabHeight.toFloat())
                }
                TabDirection.RIGHT ->{
                    alphaAnima = null
                }
                TabDirection.BOTTOM ->{
                    alphaAnima = TranslateAnimation(0f,0f,0f,tabBar.tabHeight.toFloat())
                }
            }
            alphaAnima?.duration = 100
            // Hides the bar's contentView when the slide ends; for left and right bars no
            // animation starts, so the else branch hides at once.
            alphaAnima?.setAnimationListener(HideViewAnimationListener(contentView))
            if(alphaAnima != null){
                contentView?.startAnimation(alphaAnima)
            }else{
                // 左右方向没有动画，直接隐藏
                contentView?.visibility = View.GONE
            }
        }else{
            // Without animation the bar stays drawn for 150 ms after padding is cleared, then goes
            // GONE unless it was shown again meanwhile.
            contentView?.postDelayed(
                {
                    if(!tabBarVisible){
                        contentView.visibility = View.GONE
                    }
                },
                150
            )
        }
        // Set before the delayed check runs, so that check hides the bar unless showTabBar sets
        // the flag true in between.
        tabBarVisible = false
    }

    /**
     * Null or any other string gives BOTTOM.
     */
    fun parseDirection(dir: String?): TabDirection{
        return when(dir){
            "top" -> TabDirection.TOP
            "left" -> TabDirection.LEFT
            "right" -> TabDirection.RIGHT
            else -> TabDirection.BOTTOM
        }
    }

    /**
     * Holds only the view to hide, not the layout, and sets it GONE when the animation ends.
     */
    class HideViewAnimationListener(private val group: ViewGroup) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            group.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation) {
        }

    }


    fun destroyTabBar(){
        tabBar?.destroy()
    }
}
