package io.dcloud.uniapp.runtime

/**
 * The page object of a dialog page; the router fills in its route, parent and lambdas.
 */
open class UniDialogPageImpl : UniPageImpl(), UniDialogPage
