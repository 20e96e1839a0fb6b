/*
 * Captures the generic type Any through a TypeToken subclass.
 */
package uni.UNIF9336F0

import io.dcloud.uts.gson.reflect.TypeToken

class RequestObjectTypeToken2 : TypeToken<Any>()
