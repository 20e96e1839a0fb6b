/*
 * Default Availabilities, with both formatting flags off until they are set.
 */
package uni.UNIF9336F0

open class AvailabilitiesImpl : Availabilities {
    override var dateTimeFormat: Boolean = false
    override var numberFormat: Boolean = false
}
