/*
 * Failure result type for navigating back, with a numeric errCode.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.IUniError

interface NavigateBackFail : IUniError {
    override var errCode:Number/*4*/
}
