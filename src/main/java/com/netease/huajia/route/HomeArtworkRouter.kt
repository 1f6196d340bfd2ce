/*
 * Holds the launch arguments and ranking metadata for an artwork ranking screen, along with
 * helpers that open that screen or build the home artwork fragment. BaseRankInfo is Parcelable so
 * it can travel inside ArtworkRankLaunchArgs through ActivityNavigator. It also has a generated
 * Moshi adapter that maps its snake_case JSON keys.
 */
package com.netease.huajia.route

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import adapters.Identifiable2
import com.netease.huajia.home_artwork.ui.HomeArtworkFragment
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import coreui.CoreFragment
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.UnitArg

object HomeArtworkRouter {

    @Parcelize
    data class ArtworkRankLaunchArgs(val baseRankInfo: BaseRankInfo) : ActivityArgs

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class BaseRankInfo(
        @Json(name = "tab") val tabId: String,
        @Json(name = "rank_type")
        val rankType: RankType,
        @Json(name = "rank_date")
        val rankDate: String,
        @Json(name = "ranking_display_str")
        val rankDisplayName: String,
    ) : ActivityArgs {
        /**
         * Three fixed objects carry ids 1, 2 and 3 with their display labels. Value wraps any
         * other id, including null, and has an empty label.
         */
        sealed class RankType(
            override val id: Int?,
            val showName: String
        ) : Identifiable2<Int?>, ActivityArgs {
            @Parcelize
            data class Value(override val id: Int?) : RankType(id, ""), Parcelable

            @Parcelize
            object DayRank : RankType(1, "日榜"), Parcelable

            @Parcelize
            object WeekRank : RankType(2, "周榜"), Parcelable

            @Parcelize
            object MonthRank : RankType(3, "月榜"), Parcelable
        }

        companion object
    }

    fun launchArtworkRank(
        context: Context,
        baseRankInfo: HomeArtworkRouter.BaseRankInfo
    ) {
        // The activity is named by a class-name string, so renaming or moving it is not caught at
        // compile time.
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.albetro.ui.ArtworkRankActivity",
            HomeArtworkRouter.ArtworkRankLaunchArgs(baseRankInfo)
        )
    }

    fun createFragment(): CoreFragment {
        // newInstance calls the fragment's no-arg constructor by reflection. The cast throws if
        // the fragment class is not a CoreFragment.
        return (HomeArtworkFragment::class.java.newInstance() as CoreFragment).also { fragment ->
            fragment.arguments = Bundle(1).also {
                // The Bundle is sized for this single entry, which stores UnitArg under the "_arg"
                // key.
                it.putParcelable("_arg", UnitArg)
            }
        }
    }

}
