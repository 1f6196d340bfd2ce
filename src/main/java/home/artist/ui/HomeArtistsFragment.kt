/*
 * Builds a ViewPager2 in code. Its adapter reads the shared view model and gets callbacks to reset
 * the filter and to open an artist or an artwork. Swiping to a page selects the matching tab in
 * the view model. The adapter is redrawn whenever the load state becomes LOADED, and loading
 * starts only when the state is not already LOADED, so a recreated view reuses the data.
 */
package home.artist.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.artist2.ArtistsViewModel
import app.artist2.HomeArtistsViewModel
import app.category.ListPage
import app.loadable.LoadState
import app.route.ArtworkNavigator
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.route.UserDetailRouter
import coreui.CoreFragment
import kotlinx.coroutines.launch

/**
 * The ARTISTS tab's first page (HomeArtistsPagerAdapter creates it without arguments): the server's
 * artist tabs in a pager, one HomeArtistPage each. It shares its state with the tab container
 * through ArtistsViewModel.filterState and loads the tabs and banners once.
 */
class HomeArtistsFragment : CoreFragment() {

    private val artistsViewModel: ArtistsViewModel by activityViewModels()
    /**
     * This is a getter, not a stored field, so every read goes to the activity-scoped filterState.
     */
    private val viewModel: HomeArtistsViewModel
        get() = artistsViewModel.filterState

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pager = ViewPager2(requireContext())
        val adapter = HomeArtistsAdapter(viewModel, ::resetFilter, ::openArtist, ::openArtwork)
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // getOrNull ignores a position that has no tab, for example before the tab list is
                // filled.
                viewModel.getTabList().getOrNull(position)?.let { viewModel.onTabSelected(it) }
            }
        })
        // Collection runs in the view's scope, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadState.collect { if (it == LoadState.LOADED) adapter.notifyDataSetChanged() }
        }
        if (viewModel.loadState.value != LoadState.LOADED) {
            // This runs in the fragment's scope rather than the view's, so the load can finish
            // after the view is gone.
            lifecycleScope.launch { viewModel.initFrontData() }
        }
        return pager
    }

    private fun resetFilter() {
        val tab = viewModel.getSelectedTab() ?: return
        // The selection is cleared before the sync and the refresh, so both see the cleared
        // filter.
        tab.getFilterData().clearSelection()
        viewModel.syncSelectionFromFilter(tab.getFilterData())
        viewModel.sendRefreshEvent(tab)
    }

    private fun openArtist(artistId: String) {
        UserDetailRouter.openUserDetail(requireContext(), UserDetailRouter.FromPage.OTHER, artistId)
    }

    private fun openArtwork(artistId: String, artworks: List<Artwork>, index: Int) {
        // Only the artworks' ids are passed, and index stays the tapped position within that list.
        ArtworkNavigator.openDetailForIds(requireContext(), artworks.map { it.id }, index, ListPage.HOME_ARTIST)
    }
}
