package io.dcloud.uniapp.runtime

/**
 * A comment node of the document: it holds text and takes no layout space.
 */
interface UniCommentElement : UniElement {
    var text: String
}
