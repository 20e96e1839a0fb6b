/*
 * An AsyncApiSuccessResult subtype that adds no members of its own.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.extapi.AsyncApiSuccessResult

interface OpenDialogPageSuccess : AsyncApiSuccessResult
