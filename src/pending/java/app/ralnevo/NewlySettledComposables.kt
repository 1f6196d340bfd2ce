/*
 * Exposes two composable lambdas that render info bars for an Artist. One shows the invitation
 * state and its time, and the other shows the open-commission notice.
 */
package app.ralnevo

import androidx.compose.runtime.Composable
import artists.ui.ArtistInvitedInfoBar
import artists.ui.OpenCommissionInfoBar
import com.netease.huajia.artists.model.Artist

object NewlySettledComposables {

    val dateLabelLambda: @Composable (Artist) -> Unit = { artist -> dateLabelItem(artist) }

    val nameLabelLambda: @Composable (Artist) -> Unit = { artist -> nameLabelItem(artist) }

    @Composable
    private fun dateLabelItem(artist: Artist) {
        ArtistInvitedInfoBar(
            openInvited = artist.openInvited,
            commissionOpenInvitedTimeTsMS = artist.commissionOpenInvitedTimeTsSecs?.times(1000),
            null,
        )
    }

    @Composable
    private fun nameLabelItem(artist: Artist) {
        OpenCommissionInfoBar(openCommissionNotice = artist.commissionOpenNotice)
    }
}
