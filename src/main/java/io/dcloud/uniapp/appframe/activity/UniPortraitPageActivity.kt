package io.dcloud.uniapp.appframe.activity

/**
 * Page activity locked to portrait (declared so in the manifest), for pages with pageOrientation "portrait".
 */
class UniPortraitPageActivity : UniPageActivity()
