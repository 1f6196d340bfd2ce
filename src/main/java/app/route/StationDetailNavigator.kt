/*
 * Builds intents for the artist and employer station detail screens, and open functions that pass
 * those intents to ActivityNavigator.startActivity. Callers can use the intent builders alone to
 * get an Intent without starting it.
 */
package app.route

import android.content.Context
import android.content.Intent
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import com.netease.huajia.ui.station.artist.detail.ArtistStationDetailActivity
import kotlinx.parcelize.Parcelize

object StationDetailNavigator {

    @Parcelize
    data class ArtistStationDetailArgs(
        val projectId: String,
        val artistId: String?,
    ) : ActivityArgs

    @Parcelize
    data class EmployerStationDetailArgs(
        val projectId: String,
    ) : ActivityArgs

    /**
     * The ids travel twice: once in ArtistStationDetailArgs and once as extras under the
     * activity's keys, so both places must change together. When artistId is left at its default,
     * a null extra is written.
     */
    fun artistStationDetailIntent(context: Context, projectId: String, artistId: String? = null): Intent {
        return ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.ui.station.artist.detail.ArtistStationDetailActivity",
            ArtistStationDetailArgs(projectId, artistId)
        ) {
            // the station page reads its ids as plain extras
            it.putExtra(ArtistStationDetailActivity.PROJECT_ID_KEY, projectId)
                .putExtra(ArtistStationDetailActivity.ARTIST_ID_KEY, artistId)
        }
    }

    /**
     * The employer intent carries only the parcelable args, with no block that adds extras.
     */
    fun employerStationDetailIntent(context: Context, projectId: String): Intent {
        return ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.project_station_detail.employer.ui.EmployerStationDetailActivity",
            EmployerStationDetailArgs(projectId)
        )
    }

    fun openArtistStationDetail(context: Context, projectId: String, artistId: String? = null) {
        ActivityNavigator.startActivity(
            context,
            StationDetailNavigator.artistStationDetailIntent(context, projectId, artistId)
        )
    }

    fun openEmployerStationDetail(context: Context, projectId: String) {
        ActivityNavigator.startActivity(
            context,
            StationDetailNavigator.employerStationDetailIntent(context, projectId)
        )
    }

}
