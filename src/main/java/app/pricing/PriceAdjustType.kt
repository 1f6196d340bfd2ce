/*
 * Defines four price-adjustment kinds, each exposing its fixed integer code as the Identifiable2
 * id.
 */
package app.pricing

import app.build.Identifiable2

enum class PriceAdjustType(private val code: Int) : Identifiable2<Int> {
    DEMANDER_INCREASE(1),
    DEMANDER_REDUCE(2),
    ARTIST_INCREASE(3),
    ARTIST_REDUCE(4);

    override val id: Int
        get() = code

    companion object
}
