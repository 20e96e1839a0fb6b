/*
 * Text element contract: string value, extra data, measured size and layout setter.
 */
package io.dcloud.uniapp.runtime

interface UniTextElement : UniElement {

	var value : String

	val textExtra : Any?

	val contentSize: UniLayoutSize

	open fun setTextLayout(layout: UniTextLayout)
}
