/*
 * Holds a single Boolean flag, false unless the constructor is passed true, for tracking
 * handledBeforeEntryPageRoutes.
 */
package io.dcloud.uniapp.framework.runtime

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

// 入口页状态
open class EntryPageState : UTSObject {
	@JsonNotNull
	open var handledBeforeEntryPageRoutes: Boolean = false
	constructor(handledBeforeEntryPageRoutes: Boolean = false) : super() {
		this.handledBeforeEntryPageRoutes = handledBeforeEntryPageRoutes
	}
}
