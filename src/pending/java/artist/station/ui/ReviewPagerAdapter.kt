/*
 * Supplies the project pager with tabs from an ordered list of PageInfo, each naming a fragment
 * class, optional arguments and a title. The add methods append to that list and notify the pager,
 * and getItem creates fragments by class name. The adapter also listens to page changes and tells
 * every page implementing PageVisibilityListener whether it is now the selected one.
 */
package artist.station.ui

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import com.netease.huajia.model.Step
import home.ui.PageSwitcherAdapter

class ReviewPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val viewPager: ViewPager
) : FragmentPagerAdapter(fm), OnPageChangeListener {

    /**
     * Insertion order equals pager position; entries are only ever added.
     */
    private val pages = ArrayList<PageInfo>()

    /**
     * With container id 7 and item id 2 this gives "android:switcher:7:2".
     */
    private fun makeFragmentName(viewId: Int, id: Long): String {
        return "android:switcher:$viewId:$id"
    }

    /**
     * addTab already notifies, so these helpers notify twice.
     */
    fun addAbortTab() {
        addTab("Abort", ArtistStationFragment::class.java)
        notifyDataSetChanged()
    }

    fun addCompletedTab() {
        addTab("Completed", ArtistStationFragment2::class.java)
        notifyDataSetChanged()
    }

    fun addDefaultTab() {
        addTab("Default", DefaultTabFragment::class.java)
        notifyDataSetChanged()
    }

    fun addTab(name: String, clazz: Class<*>, args: Bundle? = null) {
        pages.add(PageInfo(name, clazz, args))
        notifyDataSetChanged()
    }

    fun addReviewTab() {
        addTab("Review", ReviewFragment::class.java)
        notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): CharSequence {
        return pages[position].name
    }

    override fun getCount(): Int {
        return pages.size
    }

    /**
     * Fragment.instantiate builds the class by reflection, so each registered class needs a public
     * no-argument constructor.
     */
    override fun getItem(position: Int): Fragment {
        val info = pages[position]
        return Fragment.instantiate(context, info.clazz.name, info.args)
    }

    /**
     * Step index i goes into newArgs and the title, such as "Normal(0)"; an empty list adds no
     * tabs but still notifies.
     */
    fun addStepTabs(steps: List<Step>) {
        for (i in steps.indices) {
            val args = ArtistStationNormalFragment.newArgs(i)
            addTab("Normal($i)", ArtistStationNormalFragment::class.java, args)
        }
        notifyDataSetChanged()
    }

    /**
     * Position is used as the item id when building the tag.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        pages[position].tag = makeFragmentName(container.id, position.toLong())
        return super.instantiateItem(container, position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * instantiateItem is called for every position, returning the existing fragment or creating
     * one, and the identity check gives true only to the selected page.
     */
    override fun onPageSelected(position: Int) {
        val info = pages[position]
        pages.forEachIndexed { i, pageInfo ->
            val api = instantiateItem(viewPager, i)
            if (api is PageSwitcherAdapter.PageVisibilityListener) {
                api.onSelectedChanged(pageInfo === info)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    //分页信息
    class PageInfo(
        val name: String, val clazz: Class<*>, val args: Bundle? = null, var tag: String? = null
    )
}
