package io.dcloud.uniapp.runtime

/**
 * The element type of the <rich-text-native> tag.
 */
interface UniNativeRichTextElement : UniElement
