package io.dcloud.uniapp.appframe.activity

/**
 * Translucent page activity for shared-element opens that slide in from the right.
 */
class UniTranslucentActivity : UniPageActivity()
