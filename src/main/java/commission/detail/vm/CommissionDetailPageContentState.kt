/*
 * Bundles a commission detail with image-loading config and layout choices for the page. The
 * section list defaults to all six groups in declaration order, and each description image is
 * wrapped in a MediaSelection.
 */
package commission.detail.vm

import app.media2.MediaManagement as MediaSelection
import com.netease.huajia.core.model.android_config.ImageLoaderConfig

data class CommissionDetailPageContentState(
    val commissionDetail: CommissionDetailPageContentData,
    val imageConfig: ImageLoaderConfig?,
    val contentGroups: List<CommissionDetailContentGroup> = listOf(
        CommissionDetailContentGroup.BASIC_INFO,
        CommissionDetailContentGroup.DEMANDER_INFO,
        CommissionDetailContentGroup.DESCRIPTION,
        CommissionDetailContentGroup.ARTWORK_REQUIREMENTS,
        CommissionDetailContentGroup.ACCEPTANCE_STAGES,
        CommissionDetailContentGroup.PRICE_LIST,
    ),
    val hideFollowButton: Boolean = false,
    val descriptionImageMediaManagements: List<MediaSelection> = commissionDetail.descriptionImages.map {
        /**
         * Computed when the object is built, so copy() with a new commissionDetail keeps the old
         * list unless this argument is also passed.
         */
        MediaSelection(media = it)
    }
)
