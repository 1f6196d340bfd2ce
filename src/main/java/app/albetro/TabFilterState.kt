/*
 * Keeps one tab's quick filter tags, its per-tag rank dates and its paged artworks. Each time the
 * pager builds a source, it reads the first selected tag and that tag's stored date. The request
 * uses the date's `current` value and the merged queries of all selected tags. For rank tabs, each
 * loaded page writes the response's previous date, next date and date name back into that tag's
 * entry, so `getDate` reflects the latest load. Only rank tabs that have configured tags get date
 * entries.
 */
package app.albetro

import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.cachedIn
import app.paging.PagingConfigs
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.home_artwork.model.HomeArtworkTab
import kotlinx.coroutines.CoroutineScope

class TabFilterState(
    private val tab: HomeArtworkTab,
    scope: CoroutineScope
) {
    private val filterTags = mutableStateOf<List<QuicklyFilterTag>>(
        if (tab.isRank) {
            // Rank tabs start on their first configured tag; non-rank tabs send no quick
            // filter tags.
            tab.filterConfig.filterTags?.take(1) ?: emptyList()
        } else emptyList()
    )
    /**
     * Every rank tag starts with an empty date, so the first request sends a null rank date.
     */
    private val selectedDates = mutableStateOf(createInitialDates())

    /**
     * Both tags and date are read when a source is created, so changes take effect only on the
     * next refresh or invalidation.
     */
    val pagingData = Pager(
        config = PagingConfigs.createConfig(10),
        pagingSourceFactory = {
            // 取第一个tag
            val currentTag = filterTags.value.firstOrNull()
            val date = getDate(currentTag)
            HomeArtworksSource(
                tabId = tab.id,
                rankData = date.current,
                rankType = null,
                quicklyOptionsQuery = QuicklyFilterTag.mergeQueries(filterTags.value),
            ) {
                // The date captured at source creation is copied, so the requested `current` is
                // kept and only the neighbouring dates and display name are replaced.
                if (tab.isRank && currentTag != null) {
                    // A new map is built and assigned rather than mutated in place, so observers
                    // of the state see the change.
                    val newDates = selectedDates.value.toMutableMap()
                    newDates[currentTag] = date.copy(
                        pre = it.preRankDate,
                        next = it.nextRankDate,
                        currentShowTab = it.dateShowName
                    )
                    setSelectedDates(newDates)
                }
            }
        }
    ).flow.cachedIn(scope)

    private fun createInitialDates(): Map<QuicklyFilterTag, HomeRankDate> {
        val tags = tab.filterConfig.filterTags
        // Each configured tag starts with an empty date.
        return if (tab.isRank && tags != null) {
            mutableMapOf<QuicklyFilterTag, HomeRankDate>().apply {
                tags.forEach { tag ->
                    this[tag] = HomeRankDate()
                }
            }
        } else emptyMap()
    }

    fun getFilterTags() = filterTags

    private fun getSelectedDates() = selectedDates.value
    private fun setSelectedDates(value: Map<QuicklyFilterTag, HomeRankDate>) {
        selectedDates.value = value
    }

    /**
     * A tag with no entry, including null, yields an empty `HomeRankDate`.
     */
    fun getDate(tag: QuicklyFilterTag? = filterTags.value.firstOrNull()): HomeRankDate {
        return getSelectedDates()[tag] ?: HomeRankDate()
    }

    /**
     * A null tag, for example when no tags are selected, leaves the dates unchanged.
     */
    fun setDate(tag: QuicklyFilterTag? = filterTags.value.firstOrNull(), date: HomeRankDate) {
        if (tag == null) return
        val map = getSelectedDates().toMutableMap()
        map[tag] = date
        setSelectedDates(map)
    }
}
