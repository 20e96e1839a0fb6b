/*
 * Wraps a RedirectToOptions object as the single required options field, assigned by the
 * constructor.
 */
package io.dcloud.uniapp.framework.runtime

import io.dcloud.uniapp.framework.extapi.RedirectToOptions
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class RedirectToPage : UTSObject {
	@JsonNotNull
	open lateinit var options: RedirectToOptions
	constructor(options: RedirectToOptions) : super() {
		this.options = options
	}
}
