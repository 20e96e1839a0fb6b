/*
 * Read-only holder for window and screen width and height as Numbers, built on UTSObject.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

class Size(
    val windowWidth: Number,
    val windowHeight: Number,
    val screenWidth: Number,
    val screenHeight: Number
) : UTSObject() {

}
