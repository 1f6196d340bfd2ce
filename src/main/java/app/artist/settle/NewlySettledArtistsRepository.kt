/*
 * Wraps two GET requests for newly settled artists: one loads the filter configuration and the
 * other loads one page of the list. fetchList builds its query as an ordered list of key-value
 * pairs. Optional inputs are either skipped or given a null value, and the list is then passed
 * through nonNullSecondPairs before Requests.get sends it.
 */
package app.artist.settle

import app.collections.nonNullSecondPairs
import app.network.ApiResult
import app.network.Requests
import app.subscription.SubscriptionType
import app.weekday.ClockType
import com.netease.huajia.artist_filter.model.ArtistsFilterConfig
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.new_settle_artists.model.NewlySettledArtistsPayload

object NewlySettledArtistsRepository {

    suspend fun fetchFilters(): ApiResult<ArtistsFilterConfig> {
        return Requests.get(
            path = "/napp/artist/new_settle/filters",
            type = ArtistsFilterConfig::class.java,
        )
    }

    suspend fun fetchList(
        page: Int,
        pageSize: Int,
        dateSecs: Long?,
        preferences: List<CommonFilterOption>,
        quicklyOptionsQuery: Map<String, String>?,
        timeZoneType: ClockType?,
        scenes: SubscriptionType?,
    ): ApiResult<NewlySettledArtistsPayload> {
        return Requests.get(
            path = "/napp/artist/new_settle/list",
            params =
                buildList {
                    add("page" to page.toString())
                    add("page_size" to pageSize.toString())
                    // Each option contributes its value, joined with commas; an empty list yields
                    // an empty string, which is not null and so is still sent.
                    add("preference_filters" to preferences.joinToString(",", transform = CommonFilterOption::value))
                    // A null dateSecs gives a pair with a null second value, so it is
                    // dropped.
                    add("date" to dateSecs?.toString())
                    // Quick option entries are appended after the fixed keys; a key that repeats
                    // an earlier one adds a second pair instead of replacing it.
                    quicklyOptionsQuery?.forEach { add(it.key to it.value) }
                    timeZoneType?.let { add("date_timezone_type" to it.id.toString()) }
                    scenes?.let { add("scene" to it.id.toString()) }
                }.nonNullSecondPairs(),
            type = NewlySettledArtistsPayload::class.java,
        )
    }
}
