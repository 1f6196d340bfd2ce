/*
 * Keeps the badge flag for the to-review order list in local prefs and refreshes it from the
 * server. loadOrderReviewTipInfo compares the remote list version with the stored one and saves
 * the outcome through saveOrderReviewTipInfo. observeOrderReviewTipBadge maps the same prefs flow
 * to a Boolean and treats missing data as no badge.
 */
package app.physical.repo

import app.json2.ReviewTipType
import app.network.AlertResult
import app.network.OkResponse
import app.physical.PhysicalGuidePrefs
import com.netease.huajia.physical_base.vm.LocalOrderReviewTipInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import physical.goods.api.GoodsApi

object PhysicalRepository {
    /**
     * 观察“待评价列表”角标状态：
     * - 取本地记录中的角标标记，无记录时不展示角标。
     */
    fun observeOrderReviewTipBadge(): Flow<Boolean> {
        return PhysicalGuidePrefs.orderReviewTipInfo.flow
            .map { tipInfo ->
                tipInfo?.showBadge ?: false
            }
    }

    /**
     * 从远端加载“待评价列表”版本号，并与本地持久化数据比较，决定是否需要展示红点。
     * 远端版本号为空时不展示；本地已标记展示或远端版本号与本地版本号不一致时，需要展示红点。
     */
    suspend fun loadOrderReviewTipInfo() {
        val resp = GoodsApi.getPhysicalInfo(scene = ReviewTipType.ORDER_REVIEW_TIP)
        // An AlertResult leaves the stored data untouched.
        when (resp) {
            is OkResponse -> {
                val versionValue = resp.data.physicalInfo.orderReviewTip?.waitToReviewListVersion
                val localVersionValue = PhysicalGuidePrefs.orderReviewTipInfo.getValue()
                // Example: a remote "v2" against a stored "v1" with showBadge false gives true.
                // Once true is stored, the badge stays true until a caller saves false. A null
                // remote version gives false and also stores null as the version.
                val needShowBadge = when {
                    versionValue == null -> false
                    localVersionValue?.showBadge == true -> true
                    versionValue != localVersionValue?.waitToReviewListVersion -> true
                    else -> false
                }
                saveOrderReviewTipInfo(waitToReviewListVersion = versionValue, showBadge = needShowBadge)
            }

            is AlertResult -> {

            }
        }
    }

    fun saveOrderReviewTipInfo(
        waitToReviewListVersion: String?,
        showBadge: Boolean,
    ) {
        // Missing stored data starts as a null version with no badge. copy then replaces both
        // fields and keeps any others unchanged.
        val currentData = PhysicalGuidePrefs.orderReviewTipInfo.getValue() ?: LocalOrderReviewTipInfo(null, false)
        val newData = currentData.copy(
            waitToReviewListVersion = waitToReviewListVersion,
            showBadge = showBadge,
        )
        PhysicalGuidePrefs.orderReviewTipInfo.setValue(newData)
    }
}
