/*
 * Plain data holder for a line count and two height values, all mutable after construction.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

class UniTextareaLineChangeEventDetail(
	var lineCount: Number,
	var heightRpx: Number,
//textarea 的高度
	var height: Number
) :
	UTSObject()
