/*
 * Holds a URL split into a path string and its query as OnLoadOptions, both required and set by
 * the constructor.
 */
package io.dcloud.uniapp.framework.runtime

import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ParsedUrl : UTSObject {
	@JsonNotNull
	open lateinit var path: String
	@JsonNotNull
	open lateinit var query: OnLoadOptions
	constructor(path: String, query: OnLoadOptions) : super() {
		this.path = path
		this.query = query
	}
}
