package io.dcloud.uniapp.vue

/**
 * Marks what must never be made reactive (vnodes).
 */
interface VSkip
