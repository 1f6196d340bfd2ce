/*
 * Builds a fragment for each home tab in a ViewPager2 by matching the tab's id against the
 * ArtistListTab ids. Newly settled and invited-schedule tabs get their own fragments, and the
 * artists tab falls back to HomeArtistsFragment.
 */
package home.artist.ui

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.layout.Tab as HomeTab
import app.route.ArtistListTab

class HomeArtistsPagerAdapter(parentFragment: Fragment, private val tabs: List<HomeTab>) : FragmentStateAdapter(parentFragment) {
    override fun createFragment(position: Int): Fragment {
        // The first enum entry with an equal id wins; a tab id that matches no entry gives null,
        // which takes the HomeArtistsFragment branch.
        return when (ArtistListTab.values().firstOrNull { it.id == tabs[position].id }) {
            ArtistListTab.NEWLY_SETTLED -> {
                HomeNewlySettledArtistsFragment()
            }

            ArtistListTab.INVITED_SCHEDULE -> {
                HomeCalleDorArtistsFragment()
            }

            ArtistListTab.ARTISTS, null -> {
                HomeArtistsFragment()
            }
        }
    }

    override fun getItemCount(): Int {
        return tabs.count()
    }

}
