package block.repository

import com.netease.huajia.R

/** The block list's texts (the settings page's blocked users and their unblock confirmation). */
object BlockStrings {
    val unblockTitle: Int = R.string.unblock_title
    val unblockDescription: Int = R.string.unblock_description
    val unblockButton: Int = R.string.confirm
    val UNBLOCK_SUCCESS: Int = R.string.unblock_success
}
