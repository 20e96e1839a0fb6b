package io.dcloud.apicompat

/**
 * Listener a list-item element accepts for changes of its recycled item type.
 */
interface RecycleItemTypeChangeListener
