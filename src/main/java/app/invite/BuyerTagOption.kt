/*
 * Sealed base for selectable buyer tags with an id, name and count.
 */
package app.invite

sealed class BuyerTagOption(
    val id: String,
    val name: String,
    val buyerCount: Int,
)
