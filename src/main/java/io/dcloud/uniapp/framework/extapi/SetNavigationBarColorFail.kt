/*
 * The error type for setNavigationBarColor failures; SetNavigationBarColorFailImpl implements it.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.IUniError

interface SetNavigationBarColorFail : IUniError {
    override var errCode: Number
}
