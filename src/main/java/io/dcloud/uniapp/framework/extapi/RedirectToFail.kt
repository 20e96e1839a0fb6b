/*
 * The error type that RedirectToOptions.fail receives; RedirectToFailImpl implements it.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.IUniError

interface RedirectToFail : IUniError {
    override var errCode: Number
}
