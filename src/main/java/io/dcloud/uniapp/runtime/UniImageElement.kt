package io.dcloud.uniapp.runtime

import kotlin.Unit
import kotlin.jvm.functions.Function0

public interface UniImageElement : UniElement {

    public var src: String

    /**
     * Function0<Unit> is the same type as () -> Unit, so assign a no-argument lambda.
     */
    public var onload: Function0<Unit>

    public var onerror: Function0<Unit>

    public fun getWidth_2(): Number

    public fun getHeight_2(): Number


}
