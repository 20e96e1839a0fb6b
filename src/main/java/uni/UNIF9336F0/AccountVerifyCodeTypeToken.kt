/*
 * captures the TVerifyCode type so Gson can parse verification-code results.
 */
package uni.UNIF9336F0

import io.dcloud.uts.gson.reflect.TypeToken

class AccountVerifyCodeTypeToken : TypeToken<TVerifyCode>() { }
