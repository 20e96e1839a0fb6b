package io.dcloud.uniapp.runtime

/**
 * A page opened as a dialog over its parent page.
 */
interface UniDialogPage : UniPage
