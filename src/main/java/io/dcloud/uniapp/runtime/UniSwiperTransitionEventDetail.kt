/*
 * Holds the horizontal and vertical offsets reported with a swiper transition event.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

class UniSwiperTransitionEventDetail: UTSObject {
	constructor(dx: Number, dy: Number): super() {
		this.dx = dx
		this.dy = dy
	}
	var dx: Number
	var dy: Number
}
