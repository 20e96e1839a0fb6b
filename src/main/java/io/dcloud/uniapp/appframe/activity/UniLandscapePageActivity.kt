package io.dcloud.uniapp.appframe.activity

/**
 * Page activity locked to landscape (declared so in the manifest), for pages with pageOrientation "landscape".
 */
class UniLandscapePageActivity : UniPageActivity()
