/*
 * Declares the error type handed to a dialog-page fail callback, declaring errCode again as a
 * mutable Number.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.IUniError

interface OpenDialogPageFail: IUniError {
    override var errCode: Number
}
