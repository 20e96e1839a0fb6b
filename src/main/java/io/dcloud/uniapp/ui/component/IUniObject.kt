package io.dcloud.uniapp.ui.component

/**
 * Marker of the runtime's native objects (components).
 */
interface IUniObject
