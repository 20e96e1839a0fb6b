/*
 * Options for loading a font face: optional family and source, plus success, fail and complete
 * callbacks that stay null unless set.
 */
package io.dcloud.uniapp.appframe

public data class NativeLoadFontFaceOptions (

	/**
	* 字体名称。
	*/
	public var family: String? = null,

	/**
	* 加载字体资源URI。
	*/
	public var source: String? = null,

	/**
	* 接口调用成功的回调函数
	*/
	public var success: ((result: Any?) -> Unit)? = null,

	/**
	* 接口调用失败的回调函数
	*/
	public var fail: ((error: NativeLoadFontFaceFail) -> Unit)? = null,

	/**
	* 接口调用成功或失败的回调函数
	*/
	public var complete: ((options: Any?) -> Unit)? = null,
) {
}
