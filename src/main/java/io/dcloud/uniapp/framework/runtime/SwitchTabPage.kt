/*
 * Wraps a SwitchTabOptions object as the single required options field, assigned by the
 * constructor.
 */
package io.dcloud.uniapp.framework.runtime

import io.dcloud.uniapp.framework.extapi.SwitchTabOptions
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class SwitchTabPage : UTSObject {
	@JsonNotNull
	open lateinit var options: SwitchTabOptions
	constructor(options: SwitchTabOptions) : super() {
		this.options = options
	}
}
