/*
 * Detail of UniImageErrorEvent; errMsg tells why the image failed to load.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

class UniImageErrorEventDetail(var errMsg: String) : UTSObject()
