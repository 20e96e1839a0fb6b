/*
 * Turns raw host values into runtime event objects, one builder per event kind, each returning a
 * new event built from its arguments. Only the key builder adds logic, mapping a few Android key
 * codes to fixed names; the rest pass their arguments straight through.
 */
package io.dcloud.uniapp.util

import android.view.KeyEvent
import io.dcloud.uniapp.runtime.Size
import io.dcloud.uniapp.runtime.UniAppEvent
import io.dcloud.uniapp.runtime.UniKeyEvent
import io.dcloud.uniapp.runtime.UniPageCloseEvent
import io.dcloud.uniapp.runtime.UniPageEvent
import io.dcloud.uniapp.runtime.UniResizeEvent
import io.dcloud.uniapp.runtime.UniThemeChangeEvent

object EventDataHelper {

    fun getAppEventData(type: String): UniAppEvent{
        return UniAppEvent(type)
    }

    fun getKeyEventData(type: String, keyCode: Int): UniKeyEvent {
        // Known keys get a fixed lowercase name; any other code, for example KEYCODE_ENTER, falls
        // back to the event type string as its identifier.
        val keyIdentifier: String = when (keyCode) {
            KeyEvent.KEYCODE_MENU -> "menu"
            KeyEvent.KEYCODE_SEARCH -> "search"
            KeyEvent.KEYCODE_VOLUME_UP -> "volumeup"
            KeyEvent.KEYCODE_VOLUME_DOWN -> "volumedown"
            KeyEvent.KEYCODE_BACK -> "back"
            else -> type
        }

        return UniKeyEvent(
            type,
            keyCode,
            keyIdentifier
        )
    }

    /**
     * The declared return type is the wider UniAppEvent, so callers see the page-close event only
     * through that type unless they cast.
     */
    fun getPageCloseEventData(type: String, url: String): UniAppEvent {
        return UniPageCloseEvent(
            type,
            url
        )
    }

    fun getPageEventData(type: String): UniPageEvent {
        return UniPageEvent(type)
    }

    fun getResizeEventData(
        type: String,
        deviceOrientation: String,
        windowWidth: Float,
        windowHeight: Float,
        screenWidth: Float,
        screenHeight: Float
    ): UniResizeEvent {
        // The four sizes go into Size as window width, window height, screen width, screen height,
        // so callers must not swap the arguments.
        return UniResizeEvent(
            type,
            deviceOrientation,
            Size(windowWidth, windowHeight, screenWidth, screenHeight)
        )
    }

    fun getUniThemeChangeEventData(type: String, theme: String): UniThemeChangeEvent {
        return UniThemeChangeEvent(
            type,
            theme
        )
    }

}
