/*
 * Text value and cursor position carried by an input blur event.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

class UniInputBlurEventDetail(
    var value : String,
    var cursor : Number
) : UTSObject() {

}
