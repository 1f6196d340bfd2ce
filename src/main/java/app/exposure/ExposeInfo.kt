/*
 * Holds the time an item was first exposed and whether it was counted.
 */
package app.exposure

data class ExposeInfo(
    val firstExposedTimeTs:Long,
    var isFCounted: Boolean = false
)
