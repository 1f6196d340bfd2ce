package block.repository

import com.netease.huajia.R

/** The block list's texts (the settings page's blocked users and their unblock confirmation). */
object BlockStrings {
    val unblockTitle: Int = R.string.unblock_title
    val unblockDescription: Int = R.string.unblock_description
    val unblockButton: Int = R.string.confirm
    val UNBLOCK_SUCCESS: Int = R.string.unblock_success
    // Blocking a post's author from the older post page (BlockDialogLauncher): the post page's own block texts.
    val blockTitle: Int = R.string.feed_block_type_author
    val blockDescription: Int = R.string.feed_block_author_title
    val blockButton: Int = R.string.feed_block_author_cancel
    // The chat user settings' block (IMUserSettingActivity).
    val blockSuccess: Int = R.string.im_block_success
}
