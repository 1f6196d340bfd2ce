/*
 * Describes one review filter tab: a label resource id, the count as text, and an optional content
 * or user filter. The Factory builds the tab list from four optional counts. It adds one tab for
 * each count above zero, in the fixed order all, with image, with content, multi-cooperation. The
 * factory sets only contentType, so userType stays null on the tabs it builds.
 */
package app.orders.review

import app.filter3.ContentFilter
import app.payment.PaymentTabIds

data class ReviewFilterTab(
    val tabNameResId: Int,
    val reviewCount: String = "",
    val contentType: ContentFilter? = null,
    val userType: ReviewUserType? = null,
) {
    companion object Factory {

        /**
         * 构建过滤标签列表
         */
        fun buildFilterTabs(
            totalCount: Int?,
            countWithImage: Int?,
            countWithContent: Int?,
            countWithMultiCooperation: Int?,
        ): List<ReviewFilterTab> {
            // apply appends in the order of the checks below, and that order is the order of the
            // returned list.
            return arrayListOf<ReviewFilterTab>().apply {
                // A null count counts as zero, so null, zero and negative counts all leave the tab
                // out; counts (12, null, 5, 0) give two tabs, all with "12" and with content with
                // "5".
                if ((totalCount ?: 0) > 0) {
                    add(
                        ReviewFilterTab(
                            tabNameResId = PaymentTabIds.tabAll,
                            reviewCount = totalCount.toString(),
                            contentType = ContentFilter.ALL,
                        ),
                    )
                }
                if ((countWithImage ?: 0) > 0) {
                    add(
                        ReviewFilterTab(
                            tabNameResId = PaymentTabIds.tabWithImage,
                            reviewCount = countWithImage.toString(),
                            contentType = ContentFilter.HAS_IMAGE,
                        ),
                    )
                }
                if ((countWithContent ?: 0) > 0) {
                    add(
                        ReviewFilterTab(
                            tabNameResId = PaymentTabIds.tabWithContent,
                            reviewCount = countWithContent.toString(),
                            contentType = ContentFilter.HAS_CONTENT,
                        ),
                    )
                }
                if ((countWithMultiCooperation ?: 0) > 0) {
                    add(
                        ReviewFilterTab(
                            tabNameResId = PaymentTabIds.tabMultiCooperation,
                            reviewCount = countWithMultiCooperation.toString(),
                            contentType = ContentFilter.HAS_MULTIPLE_COOPERATION,
                        ),
                    )
                }
            }
        }
    }
}
