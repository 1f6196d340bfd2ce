package icons

import com.netease.huajia.R

/** The sharing card's corner icon. */
object IconRes {
    val sharingCardIcon: Int = R.drawable.ic_buyer_sharing_card
}
