package io.dcloud.apicompat

/**
 * Holder of the reason tag passed with a style update.
 */
object StyleUpdate {
    /**
     * Why styles are applied: a normal update (Defalut) or a reset of earlier values.
     */
    enum class UpdateReason {
        Defalut,
        Reset
    }
}
