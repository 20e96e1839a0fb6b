/*
 * Holds a Page and its isFirst flag, both assigned by the constructor.
 */
package io.dcloud.uniapp.framework

import kotlin.properties.Delegates

class TabPageInfo {
    var page: Page by Delegates.notNull()
    var isFirst: Boolean by Delegates.notNull()

    constructor(page: Page, isFirst: Boolean) {
        this.page = page
        this.isFirst = isFirst
    }
}
