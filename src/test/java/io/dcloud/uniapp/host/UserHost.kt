package io.dcloud.uniapp.host

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uniapp.framework.getCurrentPages
import io.dcloud.uniapp.ui.view.text.UniTextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Android's part and a user's part of running the app on Robolectric: starts the launcher, creates
 * each activity the app starts and destroys each one it finishes, lets time pass (the app's timers,
 * frames and HTTP answers), and acts on the screen as a user would: taps, typing, back, scrolling.
 */
class UserHost {
    private val app get() = RuntimeEnvironment.getApplication()

    /** App time let pass after each action: page animations and debounced handlers end within it. */
    private val STEP_MILLIS = 500L
    private val controllers = ArrayList<ActivityController<out Activity>>()
    private var toastsSeen = 0
    private var notificationsSeen = 0

    /**
     * Starts the app from its launcher activity, or through [embedder] (a host app's own activity,
     * handed in to start the app as an embedding host does), and waits until the first page shows.
     */
    fun start(embedder: ((Activity) -> Unit)? = null): UserHost {
        // Frames come only as time passes, as on a device; the app's per-page frame loop would
        // otherwise keep the looper from ever being idle.
        // A phone-sized screen (Robolectric's default is 320x470).
        RuntimeEnvironment.setQualifiers("w360dp-h780dp")
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val launch = Intent(app, UniAppActivity::class.java).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        if (embedder == null) {
            controllers.add(Robolectric.buildActivity(UniAppActivity::class.java, launch).setup())
        } else {
            controllers.add(Robolectric.buildActivity(Activity::class.java).setup())
            embedder(controllers.last().get())
        }
        pass(STEP_MILLIS)
        return this
    }

    /** Lets [millis] of app time pass frame by frame, then waits for network answers to arrive. */
    fun pass(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        while (left > 0) {
            val step = minOf(16L, left)
            looper.idleFor(Duration.ofMillis(step))
            manageActivities()
            loadWebPages()
            left -= step
        }
        settle()
    }

    /** Runs what is due until nothing new arrives for a while (real time, for other threads). */
    fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        var quiet = 0
        var rounds = 0
        while (quiet < 6 && rounds++ < 400) {
            looper.idleFor(Duration.ofMillis(16))
            manageActivities()
            Thread.sleep(15)
            if (looper.isIdle && shadowOf(app).peekNextStartedActivity() == null) quiet++ else quiet = 0
        }
    }

    /** Creates the activities the app started and destroys those it finished. */
    private fun manageActivities() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            val name = intent.component?.className ?: continue
            val cls = try {
                Class.forName(name).asSubclass(Activity::class.java)
            } catch (e: ClassNotFoundException) {
                continue
            }
            controllers.add(Robolectric.buildActivity(cls, intent).setup())
        }
        val done = controllers.filter { it.get().isFinishing && !it.get().isDestroyed }
        for (c in done) {
            c.pause().stop().destroy()
            controllers.remove(c)
        }
    }

    private val webPagesLoaded = java.util.WeakHashMap<WebView, String>()

    /** Robolectric's web views load nothing: the page each web view was last asked to load counts as loaded. */
    private fun loadWebPages() {
        for (v in controllers.flatMap { allViews(it.get().window.decorView) }.filterIsInstance<WebView>()) {
            val s = shadowOf(v)
            val url = s.lastLoadedUrl
            if (url != null && webPagesLoaded.put(v, url) != url) s.webViewClient.onPageFinished(v, url)
        }
    }

    /** Every view under [v], sized or not (Robolectric's web views measure as 0x0). */
    private fun allViews(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    val activity: Activity get() = controllers.last { !it.get().isFinishing }.get()

    /** The app has exited: none of its activities is left. */
    val exited: Boolean get() = controllers.all { it.get().isFinishing }

    /** The top page's route, as getCurrentPages tells it (a tab page for the tab bar). */
    val route: String
        get() = getCurrentPages().let { pages -> if (pages.length.toInt() == 0) "" else "/" + pages[pages.length.toInt() - 1].getRoute().trimStart('/') }

    /** A dialog shown over the activity (an action sheet): while it shows, its window is the one seen and touched. */
    private fun shownDialog(): android.app.Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The shown views of the top window that lie on screen, in screen order (top to bottom, left to right). */
    fun views(): List<View> {
        val out = ArrayList<View>()
        val root = (shownDialog()?.window ?: activity.window).decorView
        fun walk(v: View) {
            if (!v.isShown || v.width == 0 || v.height == 0 || !onScreen(v, root)) return
            out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out.sortedWith(compareBy({ location(it)[1] }, { location(it)[0] }))
    }

    private fun location(v: View): IntArray = IntArray(2).also { v.getLocationOnScreen(it) }

    private fun onScreen(v: View, root: View): Boolean {
        val at = location(v)
        return at[0] < root.width && at[1] < root.height && at[0] + v.width > 0 && at[1] + v.height > 0
    }

    fun textOf(v: View): String? = when (v) {
        is EditText -> if (v.text.isNullOrEmpty()) "[${v.hint ?: ""}]" else "[${v.text}]"
        is TextView -> v.text?.toString()
        is UniTextView -> v.text?.toString()
        else -> null
    }

    /** The texts of the visible views, in screen order; an input shows as [value] or [placeholder]. */
    fun texts(): List<String> = views().mapNotNull { textOf(it) }.filter { it.isNotBlank() }

    private fun find(text: String): View = views().lastOrNull { textOf(it) == text }
        ?: views().lastOrNull { textOf(it)?.contains(text) == true }
        ?: throw AssertionError("no view shows \"$text\" on ${route}: ${texts()}")

    /** Taps the view showing [text] (the topmost one when several do). */
    fun tap(text: String) = tapView(find(text))

    /** Taps the point (x, y) in the pixels of [screenshot], as a finger does. */
    fun tapAt(x: Float, y: Float) = touch(x, y, 0f)

    fun tapView(v: View) {
        val at = location(v)
        touch(at[0] + v.width / 2f, at[1] + v.height / 2f, 0f)
    }

    /** Drags [v] from its centre by [dy] px (down when positive) and lets go. */
    fun drag(v: View, dy: Float) {
        val at = location(v)
        touch(at[0] + v.width / 2f, at[1] + v.height / 2f, dy)
    }

    /** A touch at (x, y) that moves by dy before it lifts: a tap when dy is 0, a drag otherwise. */
    private fun touch(x: Float, y: Float, dy: Float) {
        val window: android.view.Window.Callback = shownDialog() ?: activity
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, ey: Float, t: Long) {
            val e = MotionEvent.obtain(down, t, action, x, ey, 0)
            window.dispatchTouchEvent(e)
            e.recycle()
        }
        send(MotionEvent.ACTION_DOWN, y, down)
        val steps = if (dy == 0f) 0 else 10
        for (i in 1..steps) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            send(MotionEvent.ACTION_MOVE, y + dy * i / steps, SystemClock.uptimeMillis())
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        send(MotionEvent.ACTION_UP, y + dy, SystemClock.uptimeMillis())
        pass(STEP_MILLIS)
    }

    /** Types [text] into the input showing [placeholder], or into the [placeholder]-th input (from 1). */
    fun type(placeholder: String, text: String) {
        val inputs = views().filterIsInstance<EditText>()
        val input = placeholder.toIntOrNull()?.let { inputs.getOrNull(it - 1) }
            ?: inputs.firstOrNull { it.hint?.toString() == placeholder }
            ?: throw AssertionError("no input \"$placeholder\" on $route: ${texts()}")
        input.requestFocus()
        input.setText(text)
        pass(STEP_MILLIS)
    }

    /** Presses the keyboard's action key (done, search) in the focused input. */
    fun confirm() {
        val input = views().filterIsInstance<EditText>().firstOrNull { it.hasFocus() } ?: throw AssertionError("no input has focus on $route")
        input.onEditorAction(input.imeOptions and android.view.inputmethod.EditorInfo.IME_MASK_ACTION)
        pass(STEP_MILLIS)
    }

    fun back() {
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        pass(STEP_MILLIS)
    }

    /** Taps the tab-bar item labelled [label]. */
    fun tab(label: String) = tapView(views().last { textOf(it) == label && generateSequence(it.parent) { p -> p.parent }.any { p -> p.javaClass.simpleName == "TabBarView" } })

    /** Drags the scroll view around the view showing [text] (or the page's first one) until its end. */
    fun scrollToEnd(text: String? = null) {
        val scroller = scrollerOf(text?.let { find(it) })
        var last = -1
        var rounds = 0
        while (scroller.scrollY != last && rounds++ < 50) {
            last = scroller.scrollY
            val at = location(scroller)
            touch(at[0] + scroller.width / 2f, at[1] + scroller.height * 0.8f, -scroller.height * 0.6f)
        }
    }

    /** Picks the row showing [text] in its picker-view column: drags the column until the row is centred. */
    fun pick(text: String) {
        // the row may lie outside the screen, further down its column
        val row = allViews((shownDialog()?.window ?: activity.window).decorView).lastOrNull { it.isShown && textOf(it) == text } ?: find(text)
        val column = scrollerOf(row)
        repeat(5) {
            val c = location(column)
            val r = location(row)
            val dy = (c[1] + column.height / 2f) - (r[1] + row.height / 2f)
            if (Math.abs(dy) < row.height / 2f) return
            touch(c[0] + column.width / 2f, c[1] + column.height / 2f, dy)
        }
    }

    private fun scrollerOf(from: View?): ViewGroup {
        if (from != null) {
            var p = from.parent
            while (p is ViewGroup) {
                if (p.canScrollVertically(1) || p.canScrollVertically(-1)) return p
                p = p.parent
            }
        }
        return views().filterIsInstance<ViewGroup>().first { it.canScrollVertically(1) || it.canScrollVertically(-1) }
    }

    /** Saves a PNG of the top activity's window. */
    fun screenshot(file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The toasts shown since the last call. */
    fun newToasts(): List<String> {
        val all = ShadowToast.shownToastCount()
        val out = ArrayList<String>()
        if (all > toastsSeen) {
            ShadowToast.getLatestToast()?.let { out.add(ShadowToast.getTextOfLatestToast() ?: "") }
        }
        toastsSeen = all
        return out
    }

    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** The notifications posted since the last call, as "title: text". */
    fun newNotifications(): List<String> {
        val all = notifications
        val out = all.drop(notificationsSeen).map { n -> "${n.extras.getCharSequence("android.title")}: ${n.extras.getCharSequence("android.text")}" }
        notificationsSeen = all.size
        return out
    }

    /** Taps the [index]-th notification posted (from 1): sends its content intent. */
    fun tapNotification(index: Int) {
        notifications[index - 1].contentIntent.send()
        pass(STEP_MILLIS)
    }

    /** A web view's URL and the last script it was asked to run. */
    fun webViews(): List<String> = allViews(activity.window.decorView).filterIsInstance<WebView>().map { w ->
        val s = shadowOf(w)
        "web-view ${s.lastLoadedUrl ?: w.url}; last script: ${s.lastEvaluatedJavascript}"
    }

    /** What the screen shows, as the start command prints it. */
    fun screen(): String = buildString {
        append("page: ").append(route).append('\n')
        for (t in texts()) append("  ").append(t.replace("\n", " ")).append('\n')
        for (w in webViews()) append("  ").append(w).append('\n')
        for (t in newToasts()) append("toast: ").append(t).append('\n')
        for (n in newNotifications()) append("notification: ").append(n).append('\n')
    }
}
