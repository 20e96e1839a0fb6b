/*
 * Holds the current index and source sent with a swiper animation-finish event.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

class UniSwiperAnimationFinishEventDetail: UTSObject {
	constructor(current: Number, source: String): super() {
		this.current = current
		this.source = source
	}
	var current: Number
	var source: String
}
