/*
 * Holds a shared default value for node border color.
 */
package io.dcloud.uniapp.dom.node

object NodePropsValue {
  const val DEFAULT_BORDER_COLOR = "black";
}
