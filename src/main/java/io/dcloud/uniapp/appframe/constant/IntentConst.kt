/*
 * Holds intent extra key names for app id, page id and saved-state flag.
 */
package io.dcloud.uniapp.appframe.constant

object IntentConst {
    val APPID = "appid"
    val PAGE_ID = "pageId"

    val PAGE_HAS_SAVED_INSTANCE_STATE = "pageHasSavedInstanceState"

}
