/*
 * Two flags that record whether date-time and number formatting are available.
 */
package uni.UNIF9336F0

interface Availabilities {
    var dateTimeFormat: Boolean
    var numberFormat: Boolean
}
