/*
 * Extends UniElement with document-level work: creating element and comment nodes, looking up
 * nodes by id, reaching the body, and starting or waiting on native rendering and layout.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.interfaces.INodeData

interface UniDocument : UniElement {
    fun createElement(tagName: String): UniElement

    fun createElement(data: INodeData): UniElement

    fun createComment(data: String): UniCommentElement

    fun getElementById(id: String): UniElement?

    fun <T> getRealDomNodeById(tag: String): T?

    fun waitNativeRender(callback: () -> Unit)

    fun startRender()

    fun startRender(callback: () -> Unit)

    fun runAsyncDomTask(fn: () -> Any, callback: (Any) -> Unit)

    fun getBody(): UniElement

    fun notifyLayout()
}
