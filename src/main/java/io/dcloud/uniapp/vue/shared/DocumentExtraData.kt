/*
 * Keeps data per page document: initDocumentExtraData stores it, and the getters read it back,
 * throwing IllegalStateException for a document that was never registered. The WeakHashMap holds
 * each document weakly, so an entry can be dropped along with its document.
 */
package io.dcloud.uniapp.vue.shared

import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.runtime.UniDocument
import io.dcloud.uniapp.runtime.UniNativePage
import io.dcloud.uniapp.runtime.UniPage
import io.dcloud.uts.Map
import java.util.WeakHashMap

/**
 * What the framework knows of a page when it creates its document (createPage), read back by the
 * page component when it is created on that document (Page.$createPage).
 */
class DocumentExtraData(
    val page: UniNativePage,
    val route: Any,
    val path: String,
    val query: OnLoadOptions,
    val showOptions: Map<String, Any?>,
    val dialogOptions: Map<String, Any?>?,
    val uniPage: UniPage?
) {
    /**
     * Starts false; setPageShown sets it, and nothing here clears it.
     */
    var shown: Boolean = false
}

private val documentExtraData = WeakHashMap<UniDocument, DocumentExtraData>()

fun initDocumentExtraData(document: UniDocument, page: UniNativePage, route: Any, path: String, query: OnLoadOptions, showOptions: Map<String, Any?>, dialogOptions: Map<String, Any?>?, uniPage: UniPage?) {
    // A second call for the same document replaces its data, and shown goes back to false.
    documentExtraData[document] = DocumentExtraData(page, route, path, query, showOptions, dialogOptions, uniPage)
}

/** Throws when the document was not made by createPage. */
private fun extraDataOf(document: UniDocument): DocumentExtraData {
    return documentExtraData[document] ?: throw IllegalStateException("document has no page data")
}

fun getPageByDocument(document: UniDocument): UniNativePage = extraDataOf(document).page

fun getRouteByDocument(document: UniDocument): Any = extraDataOf(document).route

fun getQueryByDocument(document: UniDocument): OnLoadOptions = extraDataOf(document).query

fun getShowOptionsByDocument(document: UniDocument): Map<String, Any?> = extraDataOf(document).showOptions

fun getDialogOptionsByDocument(document: UniDocument): Map<String, Any?>? = extraDataOf(document).dialogOptions

fun getUniPageByDocument(document: UniDocument): UniPage? = extraDataOf(document).uniPage

fun setPageShown(document: UniDocument) {
    // A document with no entry is ignored here, whereas the getters throw.
    documentExtraData[document]?.shown = true
}
