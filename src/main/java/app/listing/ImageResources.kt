package app.listing

import com.netease.huajia.R

/**
 * The product type selector's art, one per type (written from its caller, `product/listing/dialog/
 * ProductTypeSelectorDialogKt`, and the area scopes' of `ProductListingAreaScopeSelectDialog`): placeholders, the art is not in the tree.
 */
object ImageResources {
    val general: Int = R.drawable.ic_mine_placeholder
    val sevenDays: Int = R.drawable.ic_mine_placeholder
    val roll: Int = R.drawable.ic_mine_placeholder
    val twentyFourHours: Int = R.drawable.ic_mine_placeholder
    val finished: Int = R.drawable.ic_mine_placeholder
    val auction: Int = R.drawable.ic_mine_placeholder
    val overseaIcon: Int = R.drawable.ic_mine_placeholder
    val domesticIcon: Int = R.drawable.ic_mine_placeholder
}
