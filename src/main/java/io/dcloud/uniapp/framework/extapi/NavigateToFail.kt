/*
 * Failure result type for navigating to a page, with a numeric errCode.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.IUniError

interface NavigateToFail : IUniError {
    override var errCode:Number/*4*/
}
