/*
 * Holds one shared, optional instance of each adapter type, and every one starts as null.
 */
package io.dcloud.uts.baselib

object UniPlatform {
    var platformAdapter: IUniAdapter? = null
    var deviceAdapter: IUniDeviceAdapter? = null
    var networkAdapter:IUniNetworkAdapter? = null
    var httpAdapter:IHttpAdapter? = null
    var errorAdapter:IErrorAdapter? = null
}
