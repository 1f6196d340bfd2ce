/*
 * Flattens the images of all reviews into one ordered list and finds the tapped image's position
 * in it, so an image viewer can open the whole set at that image. fromReviews is the only builder,
 * and it returns null when there is nothing to show.
 */
package ui.review

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.credibility.OrderReview

/**
 * 从评价图片聚合计算出的预览参数。
 *
 * @property initialIndex 初始要显示的图片位置；
 * @property images 已按评价顺序排列的图片列表；
 */
data class ReviewImageInfoForRoutingToImageViewer(
    val initialIndex: Int,
    val images: List<Media>,
) {
    companion object {
        /**
         * @param totalReviews 当前评价列表；
         * @param targetImageReviewIndex 点击图片所在 review 的位置；
         * @param targetImageIndexInReview 点击图片在该 review 中的位置；
         * @return 计算出的预览参数；若没有图片或未找到点击的图片，返回 null 表示不要打开预览。
         */
        fun fromReviews(
            totalReviews: List<OrderReview>,
            targetImageReviewIndex: Int,
            targetImageIndexInReview: Int,
        ): ReviewImageInfoForRoutingToImageViewer? {
            val aggregated = mutableListOf<Media>()
            var initialIndex = -1
            var globalIndex = 0
            // Reviews with null images are skipped and empty lists add nothing, but reviewIndex
            // still counts them. For example, image counts 2, null and 3 with target (2, 1) give
            // initialIndex 3.
            for ((reviewIndex, review) in totalReviews.withIndex()) {
                val list = review.images ?: continue
                for ((indexInReview, media) in list.withIndex()) {
                    aggregated += media
                    if (initialIndex == -1 && reviewIndex == targetImageReviewIndex && indexInReview == targetImageIndexInReview) {
                        initialIndex = globalIndex
                    }
                    globalIndex += 1
                }
            }
            // A target that is out of range or points at a review without images leaves
            // initialIndex at -1, so null is returned.
            if (aggregated.isEmpty() || initialIndex == -1) return null
            return ReviewImageInfoForRoutingToImageViewer(initialIndex = initialIndex, images = aggregated)
        }
    }
}
