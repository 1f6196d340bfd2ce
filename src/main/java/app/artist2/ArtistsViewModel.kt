/*
 * Holds the artists screen's tab list and selected tab as Compose state, plus an event flow and a
 * lazily created filter view model. Callers run initTabs with a Context to build three tabs from
 * string resources and select the first one. The getters expose the current state values so
 * composables reading them recompose on change.
 */
package app.artist2

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.layout.Tab
import app.route.ArtistListTab
import com.netease.huajia.R
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

internal class ArtistsViewModel : ViewModel() {
    private val _tabs = mutableStateOf<List<Tab>>(emptyList())
    private val _selectedTab = mutableStateOf<ArtistListTab?>(null)
    /**
     * No replay and three buffered slots; emitters never suspend, because the oldest buffered
     * event is dropped once all three slots are full.
     */
    private val _events = MutableSharedFlow<ArtistEvent>(0, 3, BufferOverflow.DROP_OLDEST)
    /**
     * The HomeArtistsViewModel is created on the first read of filterState, not when this view
     * model is constructed.
     */
    private val filterStateHolder = lazy { createFilterState() }

    private fun createFilterState(): HomeArtistsViewModel {
        return HomeArtistsViewModel()
    }

    val filterState: HomeArtistsViewModel
        get() = filterStateHolder.value

    val selectedTab: ArtistListTab?
        get() = _selectedTab.value

    val tabs: List<Tab>
        get() = _tabs.value

    val events: MutableSharedFlow<ArtistEvent>
        get() = _events

    fun initTabs(context: Context) {
        val tabs = listOf(
            Tab(
                id = ArtistListTab.ARTISTS.id,
                name = context.getString(R.string.artists_tab_artists),
            ),
            Tab(
                id = ArtistListTab.NEWLY_SETTLED.id,
                name = context.getString(R.string.artists_tab_newly_settled),
            ),
            Tab(
                id = ArtistListTab.INVITED_SCHEDULE.id,
                name = context.getString(R.string.artists_tab_invited_schedule),
            ),
        )
        setTabs(tabs)
        val id = tabs[0].id
        // Maps the first tab's id back to its enum entry; if no entry matches, the selection
        // becomes null.
        val mainTab = ArtistListTab.values().find { it.id == id }
        setSelectedTab(mainTab)
    }

    fun setSelectedTab(tab: ArtistListTab?) {
        _selectedTab.value = tab
    }

    fun setTabs(list: List<Tab>) {
        _tabs.value = list
    }
}
