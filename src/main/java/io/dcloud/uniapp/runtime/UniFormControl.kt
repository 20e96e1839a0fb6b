package io.dcloud.uniapp.runtime

/**
 * A control that a form resets, known by its name. The value of type T is read and written
 * through UniFormControlElement.
 */
interface UniFormControl<T> {
    fun getName(): String

    fun setName(value: String)

    fun reset()
}
