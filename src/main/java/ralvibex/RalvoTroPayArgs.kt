/*
 * Parcelable launch arguments for payment: what is being paid for, origin category, and official
 * flag.
 */
package ralvibex

import app.category.Category
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs

@Parcelize
data class RalvoTroPayArgs(
    val goodsPayType: GoodsPayType,
    val comeFrom: Category,
    val isOfficial: Boolean
): ActivityArgs
