/*
 * Failure result type for loading a font face, exposing a mutable numeric errCode.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.IUniError

interface LoadFontFaceFail : IUniError {
    override var errCode:Number
}
