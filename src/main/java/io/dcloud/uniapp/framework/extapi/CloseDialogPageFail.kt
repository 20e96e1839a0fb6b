/*
 * Failure result type for closing a dialog page, carrying a numeric errCode.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.IUniError

interface CloseDialogPageFail : IUniError {
    override var errCode:Number/*4*/
}
