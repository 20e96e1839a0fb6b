/*
 * Carries the show lifecycle arguments with the same fields as the launch options: a required path
 * plus an optional app scheme, app link and query object.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

/**
 * 生命周期回调
 */
open class OnShowOptions: UTSObject {
	@JsonNotNull
    open lateinit var path: String
    open var appScheme: String? = null
    open var appLink: String? = null
    open var query: UTSJSONObject? = null

    /**
     * 生命周期回调
	 * @param path 打开当前应用的路径
     */
    constructor(path: String, appScheme: String? = null, appLink: String? = null, query: UTSJSONObject? = null) {
        // path is lateinit, so it must be set here before any read.
        this.path = path
        this.appScheme = appScheme
        this.appLink = appLink
        this.query = query
    }
}
