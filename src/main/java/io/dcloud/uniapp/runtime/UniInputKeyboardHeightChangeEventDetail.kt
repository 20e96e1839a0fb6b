/*
 * Keyboard height change payload: the new height and a duration.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

class UniInputKeyboardHeightChangeEventDetail(
    var height: Number,
    var duration: Number
) : UTSObject() {}
