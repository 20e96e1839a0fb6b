/*
 * Wraps a NavigateToOptions object as the single required options field, assigned by the
 * constructor.
 */
package io.dcloud.uniapp.framework.runtime

import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class NavigateToPage : UTSObject {
	@JsonNotNull
	open lateinit var options: NavigateToOptions
	constructor(options: NavigateToOptions) : super() {
		this.options = options
	}
}
