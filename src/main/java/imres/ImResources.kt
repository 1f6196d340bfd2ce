package imres

import com.netease.huajia.R

/** The chat's message texts and gift icon (written from their caller, the chat view model). */
object ImResources {
    val giftIcon: Int = R.drawable.ic_chat_menu_gift
    val artworkPrefix: Int = R.string.im_artwork_prefix
    val collectionPrefix: Int = R.string.im_collection_prefix
    val commissionPrefix: Int = R.string.im_commission_prefix
    val productPrefix: Int = R.string.im_product_prefix
}
