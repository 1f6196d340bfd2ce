/*
 * Holds shared constants: a size of eight and a null value.
 */
package app.model

object Defaults {
    const val SIZE = 8
    val NOTHING = null
}
