package app.payment

import com.netease.huajia.R

/** The review filter tabs' titles, as `ReviewFilterTab` names them. */
object PaymentTabIds {
    val tabAll: Int = R.string.review_tab_all
    val tabWithImage: Int = R.string.review_tab_with_image
    val tabWithContent: Int = R.string.review_tab_with_content
    val tabMultiCooperation: Int = R.string.review_tab_multi_cooperation
}
