/*
 * Immutable pair of a bank card's id and display name.
 */
package pay.ui

data class BankCardUI constructor(
    val id: String,
    val name: String
)
