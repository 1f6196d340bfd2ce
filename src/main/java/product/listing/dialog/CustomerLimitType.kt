/*
 * Enumerates customer restrictions for a listing; each pairs an API string, returned as its id,
 * with a display title.
 */
package product.listing.dialog

import app.build.Identifiable2

enum class CustomerLimitType(
    private val apiId:String,
    val title:String,
):Identifiable2<String> {
    NOT_LIMITED("not_limited","不限"),
    FOLLOW("follow","粉丝专属"),
    BUYER("buyer","老客户专属"),
    BADGE("badge","徽章等级限制"),
    NEW_CUSTOMER("new_customer","新客专属");

    override val id: String get() = apiId
}
