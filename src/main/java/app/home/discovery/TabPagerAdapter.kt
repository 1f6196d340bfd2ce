/*
 * Builds ViewPager2 pages for a caller-supplied list of layout tabs. Each tab's id is matched
 * against the ProductTabType ids to choose the fragment for that position. The page count is
 * simply the size of the list.
 */
package app.home.discovery

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.layout.Tab
import app.home.presale.ZenteRiaProductFragment
import app.home.presale.HomeFinishedProductFragment
import app.home.presale.HomePresaleProductFragment
import app.home.presale.HomeProductFragment
import app.home.presale.HomeProjectFragment
import app.trade.ProductTabType
import app.route.LanroZaRouter

class TabPagerAdapter(
    parentFragment: Fragment,
    private val tabs: List<Tab>,
) : FragmentStateAdapter(parentFragment) {

    override fun createFragment(position: Int): Fragment {
        val tabId = tabs[position].id
        // This is a linear search over every ProductTabType value, and an id with no match gives
        // null.
        val tab = ProductTabType.values().firstOrNull { it.id == tabId }
        return when (tab) {
            // An unrecognized tab id falls back to the plain product page rather than failing, so
            // an id from layout data that has no ProductTabType still gets a page.
            null,
            ProductTabType.PRODUCT -> HomeProductFragment()

            ProductTabType.PROJECT -> HomeProjectFragment()

            ProductTabType.PRESALE -> HomePresaleProductFragment()

            ProductTabType.FINISHED -> HomeFinishedProductFragment()

            ProductTabType.PHYSICAL_STORE -> LanroZaRouter.createFragment()

            ProductTabType.AUCTION -> ZenteRiaProductFragment()
        }
    }

    override fun getItemCount(): Int {
        return tabs.size
    }
}
