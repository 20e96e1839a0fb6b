/*
 * Wraps a ReLaunchOptions object as the single required options field, assigned by the
 * constructor.
 */
package io.dcloud.uniapp.framework.runtime

import io.dcloud.uniapp.framework.extapi.ReLaunchOptions
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ReLaunchPage : UTSObject {
	@JsonNotNull
	open lateinit var options: ReLaunchOptions
	constructor(options: ReLaunchOptions) : super() {
		this.options = options
	}
}
