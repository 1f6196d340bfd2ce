package chatres

import com.netease.huajia.R

/** The chat input menu's titles (written from their caller, the chat view model's menu). */
object ChatStrings {
    val picture: Int = R.string.chat_menu_picture
    val workFile: Int = R.string.chat_menu_work_file
    val file: Int = R.string.chat_menu_file
    val myCharacterCard: Int = R.string.chat_menu_my_character_card
    val gift: Int = R.string.chat_menu_gift
    val product: Int = R.string.chat_menu_product
    val project: Int = R.string.chat_menu_project
    val donate: Int = R.string.chat_menu_donate
    val collection: Int = R.string.chat_menu_collection
    val draw: Int = R.string.chat_menu_draw
}

/** The donate entry's icons: another user's order, or one's own. */
object ChatDrawables {
    val donateIcon: Int = R.drawable.ic_chat_menu_donate
    val donateIconSelf: Int = R.drawable.ic_chat_menu_donate_self
}
