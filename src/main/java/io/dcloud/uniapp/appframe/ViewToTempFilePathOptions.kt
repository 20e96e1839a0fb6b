package io.dcloud.uniapp.appframe

/**
 * offsetX and offsetY are strings and default to null. overwrite defaults to true.
 */
data class ViewToTempFilePathOptions(
    var id: String? = null, //view 的 id
    var offsetX: String? = null, //截图的x方向偏移量
    var offsetY: String? = null, //截图的y方向偏移量
    var wholeContent: Boolean = false, //是否截取整个页面内容
    var path: String? = null, //截图的保存路径
    var overwrite: Boolean = true, //当保存图片路径已存在是否覆盖写入
    var success: ((ViewToTempFilePathSuccess) -> Unit)? = null, //截图成功的回调函数
    var fail: ((ViewToTempFilePathFail) -> Unit)? = null, //截图失败的回调函数
    var complete: ((Any) -> Unit)? = null //结束的回调函数
) {
    /**
     * For callers with no offsets: offsetX and offsetY stay null and the other values are passed
     * through unchanged.
     */
    constructor (
        id: String? = null, //view 的 id
        wholeContent: Boolean = false, //是否截取整个页面内容
        path: String? = null, //截图的保存路径
        overwrite: Boolean = true, //当保存图片路径已存在是否覆盖写入
        success: ((ViewToTempFilePathSuccess) -> Unit)? = null, //截图成功的回调函数
        fail: ((ViewToTempFilePathFail) -> Unit)? = null, //截图失败的回调函数
        complete: ((Any) -> Unit)? = null //结束的回调函数
    ): this(
        id, null, null, wholeContent, path, overwrite, success, fail, complete
    ) {

    }
}
