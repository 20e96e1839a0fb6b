package io.dcloud.uniapp.runtime

/**
 * Form element contract that exposes submit and reset actions, like the web form API.
 */
interface IUniForm {
    fun submit()

    fun reset()
}
