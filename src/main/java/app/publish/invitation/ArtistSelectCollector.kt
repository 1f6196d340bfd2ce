/*
 * Receives each invited artist from a flow and fetches project parameters for that artist's uid,
 * or with no uid when the artist is null, then loads any returned payload into the view model's
 * budget state.
 */
package app.publish.invitation

import app.commission.publish.CommissionPublishApi
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.projects.model.InvitedArtist
import kotlinx.coroutines.flow.FlowCollector

class ArtistSelectCollector(val viewModel: LanviNixViewModel) :
    FlowCollector<InvitedArtist?> {

    override suspend fun emit(value: InvitedArtist?) {
        emitSelectedArtist(value)
    }

    suspend fun emitSelectedArtist(
        artist: InvitedArtist?,
    ) {
        when (val result = CommissionPublishApi.getProjectParams(artist?.uid)) {
            is OkResponse -> {
                // A success reply with null data stops here, so the budget state keeps whatever it
                // already held.
                result.data ?: return
                viewModel.budgetState.loadPayload(result.data)
            }

            is AlertResult -> {

            }
        }
    }
}
