/*
 * Keeps an in-memory list of IM message skins as a state flow that setSkins replaces whole and
 * wearSkin updates after a server call. wearSkin asks DonateOrderApi to wear the skin. On an
 * ApiResponse2 result it marks the skin with that id as WEARING and every other skin as
 * NOT_WEARING. On a FailureResult it shows the message as a toast and leaves the list as it was.
 */
package app.elbetro

import android.content.Context
import app.common.showToast
import com.netease.huajia.order_donate.model.PrepareDonatePayloads
import donate.order.DonateOrderApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import app.network.ApiResponse2
import app.network.FailureResult

internal object SkinRepository {

    /**
     * Starts empty, so collectors see an empty list until setSkins runs.
     */
    private val skinsFlow = MutableStateFlow<List<PrepareDonatePayloads.IMSkinInfo>>(emptyList())

    val skins: Flow<List<PrepareDonatePayloads.IMSkinInfo>> = skinsFlow

    /** 更新皮肤列表。 */
    fun setSkins(skins: List<PrepareDonatePayloads.IMSkinInfo>) {
        skinsFlow.value = skins
    }

    suspend fun wearSkin(skinId: String, context: Context) {
        when (val result = DonateOrderApi.wearImMsgSkin(skinId)) {
            is ApiResponse2 -> {
                // Builds a new list of copies instead of changing items in place, so the state
                // flow gets a new value. If no item has skinId, every item becomes NOT_WEARING.
                skinsFlow.value = skinsFlow.value.map { item ->
                    item.copy(
                        wearStatus = if (item.skinInfo.id == skinId) PrepareDonatePayloads.WearStatus.WEARING else PrepareDonatePayloads.WearStatus.NOT_WEARING
                    )
                }
            }
            is FailureResult -> context.showToast(result.message)
        }
    }
}
