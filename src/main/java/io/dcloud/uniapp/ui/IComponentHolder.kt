package io.dcloud.uniapp.ui

/**
 * Holder that a component is bound to while its host view is recycled (list items).
 */
interface IComponentHolder
