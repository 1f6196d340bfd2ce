package app.preference2

import com.netease.huajia.R

/** The preference tabs' icons, as the listing's tag state names them. */
object Customize {
    val ic_preference_tab: Int = R.drawable.ic_preference_tab
    val ic_refusal_tab: Int = R.drawable.ic_refusal_tab
}

/** The preference tabs' titles, as the listing's tag state names them. */
object ProjectInviteInfo {
    val preference_tab_title: Int = R.string.product_listing_preference_tab_preference
    val refusal_tab_title: Int = R.string.product_listing_preference_tab_refusal
}
