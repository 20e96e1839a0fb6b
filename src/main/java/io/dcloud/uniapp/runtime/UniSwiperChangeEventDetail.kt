/*
 * Holds the current index and source string sent with a swiper change event.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

class UniSwiperChangeEventDetail: UTSObject {
	constructor(current: Number, source: String): super() {
		this.current = current
		this.source = source
	}
	var current: Number
	var source: String
}
