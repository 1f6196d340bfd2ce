package app.roll

import app.collections.nonNullSecondPairs
import app.http.HttpMethod
import app.network.Requests
import com.netease.huajia.collection_base.model.CollectedProductSortType
import com.netease.huajia.core.model.Empty
import com.netease.huajia.my_roll.model.RollProductsPayloads
import com.netease.huajia.products.model.RollParticipant

// Written from its caller (app/peltadex/viewmodel/PeltaDexViewModel, 我的抽选): the signed-in user's roll entries,
// a page at a time, narrowed by the participant status and ordered by the sort option's value; clearing the entries
// not won. No file names the server paths: they are ours.
object RollRepository {
    suspend fun loadRollProducts(
        page: Int,
        pageSize: Int,
        rollParticipantStatus: RollParticipant.Status?,
        sortType: CollectedProductSortType?,
    ) = Requests.request<RollProductsPayloads>(
        method = HttpMethod.GET,
        url = "/napp/store/roll/participated",
        queryParameters = listOf(
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
            "participant_status" to rollParticipantStatus?.id?.toString(),
            "order_by" to sortType?.value,
        ).nonNullSecondPairs(),
    )

    suspend fun clearUnWinRollProducts() = Requests.postMapBodyEmptyReturn("/napp/store/roll/participated/clear", emptyMap())
}
