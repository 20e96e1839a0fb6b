/*
 * Payload of an input focus event: a height and the current text.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

class UniInputFocusEventDetail(
    var height: Number,
    var value: String
) : UTSObject(){
}
