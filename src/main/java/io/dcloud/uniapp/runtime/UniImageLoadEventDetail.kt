/*
 * Width and height reported with an image load event; both are mutable.
 */
package io.dcloud.uniapp.runtime

class UniImageLoadEventDetail(
 var width : Number,
 var  height : Number
) {
}
