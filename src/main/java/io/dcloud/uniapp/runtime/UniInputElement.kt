/*
 * Contract for input elements: name, value, type, autofocus and disabled, each exposed as a getter
 * and setter pair on top of UniElement.
 */
package io.dcloud.uniapp.runtime

interface UniInputElement : UniElement {
    fun getName() : String;
    fun setName(value : String)

    fun getValue() : String;
    fun setValue(value : String);

    fun getType() : String
    fun setType(value : String)
    /**
     * 自动获取焦点
     */
    fun getAutofocus() : Boolean
    fun setAutofocus(value : Boolean);
    /**
     * 禁用
     */
    fun getDisabled() : Boolean;
    fun setDisabled(value : Boolean);
}
