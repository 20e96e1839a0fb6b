/*
 * Groups five required helper objects (msg, page, data, date, tab) into one UTSObject.
 */
package uni.UNIF9336F0

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class TTools (
    @JsonNotNull var msg: TMsg,
    @JsonNotNull var page: TPage,
    @JsonNotNull var data: TData,
    @JsonNotNull var date: TDate,
    @JsonNotNull var tab: TTab,
) : UTSObject()
