/*
 * Holds a verification code and its codeId, both required non-null strings.
 */
package uni.UNIF9336F0

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class TVerifyCode (
    @JsonNotNull
    open var code: String,
    @JsonNotNull
    open var codeId: String,
): UTSObject() {
}
