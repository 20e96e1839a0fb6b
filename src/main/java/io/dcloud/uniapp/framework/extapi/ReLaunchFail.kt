/*
 * The error type that ReLaunchOptions.fail receives; ReLaunchFailImpl implements it.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.IUniError

interface ReLaunchFail : IUniError {
    override var errCode: Number
}
