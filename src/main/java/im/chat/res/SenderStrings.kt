package im.chat.res

import com.netease.huajia.R

/** The chat's product picker texts (app/imchat/ui/IMProductSenderDialog): its title and empty list. */
object SenderStrings {
    val title: Int = R.string.im_product_sender_title
    val emptyText: Int = R.string.im_product_sender_empty
}
