package io.dcloud.uniapp.runtime

public interface UniImageElement : UniElement {

    public var src: String

    /**
     * A no-argument lambda, or null for none.
     */
    public var onload: (() -> Unit)?

    public var onerror: (() -> Unit)?

    public val width_2: Number

    public val height_2: Number


}
