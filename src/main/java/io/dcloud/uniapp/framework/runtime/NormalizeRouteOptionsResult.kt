/*
 * Pairs an error message with a url; the constructor's realUrl argument is what gets stored in
 * url.
 */
package io.dcloud.uniapp.framework.runtime

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class NormalizeRouteOptionsResult : UTSObject {
	@JsonNotNull
	open lateinit var errMsg: String
	@JsonNotNull
	open lateinit var url: String
	constructor(errMsg: String, realUrl: String) : super() {
		this.errMsg = errMsg
		this.url = realUrl
	}
}
