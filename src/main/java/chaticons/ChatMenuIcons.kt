package chaticons

import com.netease.huajia.R

/** The chat input menu's icons (written from their caller, the chat view model's menu). */
object ChatMenuIcons {
    val picture: Int = R.drawable.ic_chat_menu_picture
    val workFile: Int = R.drawable.ic_chat_menu_work_file
    val file: Int = R.drawable.ic_chat_menu_file
    val characterCard: Int = R.drawable.ic_chat_menu_character_card
    val product: Int = R.drawable.ic_chat_menu_product
    val project: Int = R.drawable.ic_chat_menu_project
    val collection: Int = R.drawable.ic_chat_menu_collection
    val draw: Int = R.drawable.ic_chat_menu_draw
}
