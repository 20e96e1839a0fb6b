/*
 * Optional minimum and maximum width and height bounds, each defaulting to null.
 */
package io.dcloud.uniapp.runtime

class UniLayoutConstraintSize(
    var minWidth: Number? = null,
    var maxWidth: Number? = null,
    var minHeight: Number? = null,
    var maxHeight: Number? = null,
) {

}
