package io.dcloud.uniapp.runtime

/**
 * The page object of a page opened by navigation; the router fills in its route and lambdas.
 */
open class UniNormalPageImpl : UniPageImpl(), UniNormalPage
