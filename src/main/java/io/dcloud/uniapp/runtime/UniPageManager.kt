/*
 * Contract for creating normal and dialog native pages from a URL, id, style map and optional
 * options, and for looking up a created page by its id.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.Map

interface UniPageManager {
    fun createPage(pageUrl: String, pageId: String, pageStyle: Map<String, Any>, pageOptions: Map<String, Any>? = null): UniNativePage
    fun createDialogPage(pageUrl: String, pageId: String, pageStyle: Map<String, Any>, parentPage: UniNativePage? = null, dialogOptions: Map<String, Any>? = null, pageOptions:  Map<String, Any>? = null): UniNativePage
    fun findPageById(pageId: String): UniNativePage?
}
