/*
 * Page event for a navigation bar button tap. Its fields hold the button's index and display
 * properties. The index defaults to 0 and every other field defaults to null.
 */
package io.dcloud.uniapp.runtime

class UniNavigationBarButtonTapEvent constructor(type: String): UniPageEvent(type) {
    var index: Number = 0;
    var text: String? = null;
    var fontSrc: String? = null;
    var fontSize: String? = null;
    var fontWeight: String? = null;
    var width: String? = null;
    var float: String? = null;
    var color: String? = null;
    var colorPressed: String? = null;
    var background: String? = null;
    var _type: String? = null;
    var select: Boolean? = null;
}
