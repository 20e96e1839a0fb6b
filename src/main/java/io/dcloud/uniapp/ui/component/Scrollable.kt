package io.dcloud.uniapp.ui.component

/**
 * A component that scrolls its content (scroll-view, list-view, waterflow).
 */
interface Scrollable
