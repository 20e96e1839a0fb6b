/*
 * captures the TUserInfo type so Gson can parse user-info results.
 */
package uni.UNIF9336F0

import io.dcloud.uts.gson.reflect.TypeToken

class GetUserInfoTypeToken : TypeToken<TUserInfo>() { }
