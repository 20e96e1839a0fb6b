package io.dcloud.uniapp.framework

/**
 * Marks the elements of the framework's built-in components (form, switch, picker-view ...).
 */
interface UniBuiltInComponent
