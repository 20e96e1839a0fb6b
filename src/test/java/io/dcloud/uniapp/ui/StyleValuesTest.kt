/*
 * Checks values that components read from styles. ResourceUtils parses CSS colour strings and
 * falls back on bad input, and BorderDrawable scales, resolves and clips border radii and widths,
 * draws rings and builds gradients. UriAdapterImpl resolves image paths against an app root, and
 * FocalPointScaleType maps an image into a view at an anchor and density. Each test runs on its
 * own without shared state.
 */
package io.dcloud.uniapp.ui

import android.app.Application
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import io.dcloud.apicompat.BorderDrawable
import io.dcloud.apicompat.FocalPointScaleType
import io.dcloud.apicompat.UniURIAdapter
import io.dcloud.apicompat.UriAdapterImpl
import io.dcloud.uniapp.util.ResourceUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Style values as components read them: CSS colours, the border box drawn by BorderDrawable, image
 * URIs and image modes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StyleValuesTest {

    @Test
    fun colorsFollowCss() {
        assertEquals(Color.rgb(0xff, 0, 0), ResourceUtils.getColor("#f00"))
        assertEquals(Color.rgb(0x12, 0x34, 0x56), ResourceUtils.getColor("#123456"))
        // CSS puts alpha last: #rgba and #rrggbbaa.
        assertEquals(Color.argb(0x80, 0x11, 0x22, 0x33), ResourceUtils.getColor("#11223380"))
        // In #rgba each digit is doubled, so alpha 8 becomes 0x88.
        assertEquals(Color.argb(0x88, 0xff, 0xff, 0xff), ResourceUtils.getColor("#fff8"))
        assertEquals(Color.argb(128, 10, 20, 30), ResourceUtils.getColor("rgba(10, 20, 30, 0.5)"))
        // Percentages are of 255: 100% gives 255 and 50% gives 128 here.
        assertEquals(Color.rgb(255, 0, 128), ResourceUtils.getColor("rgb(100%, 0%, 50%)"))
        // CSS green is #008000, not the #00ff00 of Android's table.
        assertEquals(Color.rgb(0, 0x80, 0), ResourceUtils.getColor("Green"))
        assertEquals(Color.TRANSPARENT, ResourceUtils.getColor("transparent"))
        // Unreadable values fall back.
        assertEquals(Color.TRANSPARENT, ResourceUtils.getColor("#12"))
        assertEquals(Int.MIN_VALUE, ResourceUtils.getColor("rgb(1,2)", Int.MIN_VALUE))
        assertEquals(Color.BLUE, ResourceUtils.getColor(null, Color.BLUE))
        assertEquals(Color.BLUE, ResourceUtils.getColor("notacolor", Color.BLUE))

        // White and yellow count as light; black and navy count as dark.
        assertTrue(ResourceUtils.isLightColor(Color.WHITE))
        assertTrue(ResourceUtils.isLightColor(Color.YELLOW))
        assertFalse(ResourceUtils.isLightColor(Color.BLACK))
        assertFalse(ResourceUtils.isLightColor(Color.rgb(0, 0, 0x80)))
    }

    @Test
    fun borderRadiiScaleAndResolve() {
        val border = BorderDrawable()
        assertFalse(border.hasBorderRadius())
        border.setBorderRadius(BorderDrawable.TOP_LEFT, 80f)
        border.setBorderRadius(BorderDrawable.TOP_RIGHT, 80f)
        // The two top radii (160) exceed the 100 wide side: all are scaled by 100 / 160.
        val r = border.getBorderRadii(RectF(0f, 0f, 100f, 200f))
        // 80 * 100 / 160 = 50 for both set corners, x and y each. The corners never set stay 0.
        assertArrayEquals(floatArrayOf(50f, 50f, 50f, 50f, 0f, 0f, 0f, 0f), r, 0.001f)
        assertTrue(border.hasBorderRadius())

        // A percentage is of the shorter side; one radius for every corner is outline-clippable.
        val round = BorderDrawable()
        for (corner in 0 until 4) {
            round.setBorderRadius(corner, 50f, percent = true)
        }
        round.bounds = Rect(0, 0, 40, 60)
        // 50% of the shorter side, 40, is 20 for every corner.
        assertArrayEquals(FloatArray(8) { 20f }, round.getBorderRadii(RectF(0f, 0f, 40f, 60f)), 0.001f)
        assertTrue(round.isOutlineClippable())
        border.bounds = Rect(0, 0, 100, 200)
        // Two rounded corners and two square ones cannot be expressed as one outline radius.
        assertFalse(border.isOutlineClippable())

        // Overflow clips to the padding box, inside the borders.
        val framed = BorderDrawable()
        assertFalse(framed.hasBorderWidth())
        framed.setBorderWidth(BorderDrawable.LEFT, 4f)
        framed.setBorderWidth(BorderDrawable.TOP, 2f)
        assertTrue(framed.hasBorderWidth())
        val path = Path()
        framed.buildBorderPath(RectF(0f, 0f, 50f, 30f), path)
        val clip = RectF()
        path.computeBounds(clip, true)
        // The clip is inset by the left width 4 and the top width 2; right and bottom have no
        // width.
        assertEquals(RectF(4f, 2f, 50f, 30f), clip)
        framed.setBorderStyle(BorderDrawable.LEFT, "none")
        framed.setBorderStyle(BorderDrawable.TOP, "hidden")
        // With styles none and hidden, the set widths no longer count as a border.
        assertFalse(framed.hasBorderWidth())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aRoundBorderIsDrawnAllRound() {
        val ring = BorderDrawable()
        for (i in 0 until 4) {
            // A 2 px border with 10 px radii on a 20 x 20 box is a full ring between radius 8 and
            // 10 from the centre.
            ring.setBorderWidth(i, 2f)
            ring.setBorderRadius(i, 10f)
        }
        ring.setBounds(0, 0, 20, 20)
        val bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
        ring.draw(Canvas(bitmap))
        // the edges' middles and the corners' arcs are drawn
        for ((x, y) in listOf(1 to 10, 18 to 10, 10 to 1, 10 to 18, 2 to 5, 17 to 14)) {
            // Arc points lie inside the ring: (2, 5) is about 9.4 px from (10, 10) and (17, 14)
            // about 8.1 px.
            assertEquals("($x, $y)", 255, Color.alpha(bitmap.getPixel(x, y)))
        }
    }

    @Test
    fun gradientsNeedTwoColorStops() {
        val box = RectF(0f, 0f, 100f, 50f)
        assertNotNull(BorderDrawable.createGradient("linear-gradient(to right, #fff, rgba(0, 0, 0, 0.5) 80%)", box))
        assertNotNull(BorderDrawable.createGradient("linear-gradient(45deg, red 0%, blue 100%)", box))
        assertNotNull(BorderDrawable.createGradient("linear-gradient(#fff, #000)", box))
        // A single stop or an unclosed expression gives no gradient.
        assertNull(BorderDrawable.createGradient("linear-gradient(to right, #fff)", box))
        assertNull(BorderDrawable.createGradient("linear-gradient(", box))
    }

    @Test
    fun uriResolvesAgainstAppRoot() {
        val adapter = UriAdapterImpl()
        val root = "file:///data/app/www"
        val type = UniURIAdapter.Default.defaultValue()
        fun resolve(s: String) = adapter.resolve(root, type, Uri.parse(s)).toString()
        assertEquals("file:///data/app/www/static/logo.png", resolve("/static/logo.png"))
        // Parent segments above the root stop at the root, so this resolves like the absolute
        // path.
        assertEquals("file:///data/app/www/static/logo.png", resolve("../../static/logo.png"))
        assertEquals("file:///data/app/www/static/a.png", resolve("./static/a.png"))
        // The unifile scheme maps its host and path under the root.
        assertEquals("file:///data/app/www/static/b.png", resolve("unifile://static/b.png"))
        assertEquals("https://x.test/a.png", resolve("https://x.test/a.png"))
        // An absolute path naming an existing device file stays that file.
        val tmp = File.createTempFile("img", ".png")
        try {
            // A path to an existing file becomes a file URI of that path instead of one under the
            // root.
            assertEquals(Uri.fromFile(tmp).toString(), resolve(tmp.absolutePath))
        } finally {
            tmp.delete()
        }
    }

    @Test
    fun focalPointModesDrawUnscaledAtTheirAnchor() {
        val m = Matrix()
        // mode="bottom right" at density 2: a 10x10 image is drawn 20x20 in the bottom-right corner.
        FocalPointScaleType(1f, 1f, 2f).getTransform(m, Rect(0, 0, 100, 50), 10, 10, 0.5f, 0.5f)
        val pts = floatArrayOf(0f, 0f, 10f, 10f)
        m.mapPoints(pts)
        assertArrayEquals(floatArrayOf(80f, 30f, 100f, 50f), pts, 0.001f)
        // mode="center" with an image larger than the view: centred and cut off on both sides.
        FocalPointScaleType(0.5f, 0.5f, 1f).getTransform(m, Rect(0, 0, 100, 50), 200, 10, 0.5f, 0.5f)
        val p = floatArrayOf(0f, 0f)
        m.mapPoints(p)
        assertArrayEquals(floatArrayOf(-50f, 20f), p, 0.001f)
    }
}
