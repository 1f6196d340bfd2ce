/*
 * Dialog input: a prefilled remark and optional card data. Null means empty text or no card.
 */
package app.orders.buyerguide

data class EditRemarkInfo(
    val initRemark: String?,
    val baseOrderInfo: BaseOrderInfo?
)
