/*
 * Gives ViewPager2 one fragment for each discovery feed tab, in the fixed order held by tabs. Item
 * ids come from the hash of each tab's id, and containsItem answers from the same mapping. This
 * lets the adapter match saved fragments back to their tabs.
 */
package app.home.discovery

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.home_post.ui.HomePostFragment
import app.route.PelvoLioRouter
import com.netease.huajia.route.HomeArtworkRouter
import home.ui.FeedTab
import home_follow.ui.HomeFollowedCommunityFragment

class HomeDiscoveryAdapter(
    parentFragment: Fragment
) : FragmentStateAdapter(parentFragment) {

    private val tabs: List<FeedTab> = listOf(
        FeedTab.POST,
        FeedTab.FOLLOW,
        FeedTab.FEEDS,
        FeedTab.ARTWORK,
    )

    /**
     * The stable id of a tab is its id's hashCode widened to Long. getItemId and containsItem both
     * derive ids here, so they stay consistent with each other.
     */
    private fun getTabItemId(homeDiscoveryTab: FeedTab) = homeDiscoveryTab.id.hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean {
        return tabs.any { getTabItemId(it) == itemId }
    }

    /**
     * position indexes into tabs, so position 1 yields the followed-community fragment and
     * position 3 the artwork fragment.
     */
    override fun createFragment(position: Int): Fragment {
        return when (tabs[position]) {
            FeedTab.POST -> {
                HomePostFragment()
            }

            FeedTab.FEEDS -> {
                PelvoLioRouter.createFragment()
            }

            FeedTab.FOLLOW -> {
                HomeFollowedCommunityFragment()
            }

            FeedTab.ARTWORK -> {
                HomeArtworkRouter.createFragment()
            }
        }
    }

    /**
     * Returns the same list the pager pages through, so callers that label tabs see the pages'
     * order.
     */
    fun getTabs(): List<FeedTab> {
        return tabs
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun getItemId(position: Int) = getTabItemId(tabs[position])

}
