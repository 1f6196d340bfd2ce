/*
 * Keeps an ordered list of page descriptions and serves each entry as a fragment page in a
 * ViewPager, notifying the pager after every insert or removal. When a page is instantiated, the
 * adapter records the fragment tag built from the container id and the page's item id.
 * getItemPosition, refreshPage and onPageSelected use these recorded tags to find live fragments
 * in the FragmentManager. Because tags are set only in instantiateItem, a page that has not been
 * instantiated yet has no tag.
 */
package home.ui

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import coreui.CoreFragment

/**
 * Fragment pager adapter whose pages can be inserted and removed at runtime.
 * Pages implementing [PageVisibilityListener] are told when they get selected or refreshed.
 */
class PageSwitcherAdapter(
    val context: Context,
    private val fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager), ViewPager.OnPageChangeListener {
    /**
     * One page entry; fragmentTag stays null until instantiateItem assigns it, and pageItemId,
     * when given, becomes the adapter item id and so part of that tag.
     */
    class PageInfo(
        val pageName: CharSequence,
        val fragmentClass: Class<*>,
        val fragmentArgs: Bundle? = null,
        var fragmentTag: String? = null,
        val pageItemId: Long? = null
    )

    interface PageVisibilityListener {
        /**
         * Called when the selected page changes.
         * @param selected whether this page is the selected one
         */
        fun onSelectedChanged(selected: Boolean)

        /**
         * Called to refresh this page while it is the selected one.
         */
        fun onPageRefresh() {}
    }

    /**
     * Order here is the pager order: list index equals page position.
     */
    private val mutablePages: MutableList<PageInfo> = ArrayList()

    /**
     * Returns the backing list itself as a read-only view, so callers see later inserts and
     * removals.
     */
    val pages: List<PageInfo>
        get() = mutablePages

    fun insertPage(index: Int, pageInfo: PageInfo) {
        // Out-of-range indexes are clamped rather than rejected; with 3 pages, index -2 inserts at
        // 0 and index 10 appends at 3.
        val actualIndex: Int = index.coerceIn(0, mutablePages.size)
        mutablePages.add(actualIndex, pageInfo)
        // Makes the pager ask getItemPosition again for each existing fragment, so pages after the
        // insert point move.
        notifyDataSetChanged()
    }

    fun addPage(
        name: CharSequence,
        clazz: Class<*>,
        args: Bundle? = null,
        itemId: Long? = null
    ) {
        mutablePages.add(PageInfo(name, clazz, args, pageItemId = itemId))
        this.notifyDataSetChanged()
    }

    /**
     * Linear scan that returns the first match, or -1 if no page has that id.
     */
    fun getPositionForItemId(pageItemId: Long): Int {
        var index = 0
        mutablePages.forEach {
            if (it.pageItemId == pageItemId) return index
            ++index
        }

        return -1
    }

    fun getPageInfo(position: Int): PageInfo? {
        // An out-of-range position returns null instead of throwing.
        val copyList = mutablePages.toList()
        return if (position in copyList.indices) copyList[position] else null
    }

    fun findPageByItemId(itemId: Long): PageInfo? {
        for (info in mutablePages) {
            if (info.pageItemId == itemId) return info
        }

        return null
    }

    override fun getCount(): Int {
        return mutablePages.size
    }

    override fun getItem(position: Int): Fragment {
        // Throws for positions outside the list; the fragment is created by class name, with
        // fragmentArgs as its arguments.
        val info: PageInfo = mutablePages[position]
        return Fragment.instantiate(
            context,
            info.fragmentClass.name,
            info.fragmentArgs
        )
    }

    override fun getItemId(position: Int): Long {
        // Pages without an explicit pageItemId fall back to the base id, which is the position.
        mutablePages[position].pageItemId?.let { return it }
        return super.getItemId(position)
    }

    override fun getItemPosition(`object`: Any): Int {
        // A CoreFragment keeps the index of the entry whose tag matches it; if removePage dropped
        // that entry, POSITION_NONE tells the pager to destroy the fragment.
        if (`object` is CoreFragment) {
            for ((index, info) in mutablePages.withIndex()) {
                if (`object`.tag == info.fragmentTag) return index
            }

            return PagerAdapter.POSITION_NONE
        }

        // Fragments of other types use the base result, which leaves them where they are.
        return super.getItemPosition(`object`)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mutablePages[position].pageName
    }

    fun refreshPage(position: Int) {
        // Entries are compared by identity because PageInfo is a plain class, so only the fragment
        // for this exact entry is refreshed.
        val selectedPage: PageInfo = mutablePages[position]
        for (info in mutablePages) {
            val fragment: Fragment? = fragmentManager.findFragmentByTag(info.fragmentTag)
            if (fragment is PageVisibilityListener && info == selectedPage) {
                fragment.onPageRefresh()
            }
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The tag is stored before super runs so it equals the name under which the base adapter
        // adds or finds the fragment.
        mutablePages[position].fragmentTag = makeFragmentName(container.id, getItemId(position))
        return super.instantiateItem(container, position)
    }

    fun removePage(itemId: Long?) {
        // A null itemId removes the first page without an item id; an unknown id returns without
        // notifying.
        val pageInfo = mutablePages.firstOrNull { it.pageItemId == itemId } ?: return
        mutablePages.remove(pageInfo)
        notifyDataSetChanged()
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Do nothing.
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Do nothing.
    }

    override fun onPageSelected(position: Int) {
        // Every live listener fragment gets a call: true for the newly selected entry and false
        // for all others, so the previous page learns it was deselected.
        val selectedPage: PageInfo = mutablePages[position]
        for (info in mutablePages) {
            val fragment: Fragment? = fragmentManager.findFragmentByTag(info.fragmentTag)
            if (fragment is PageVisibilityListener) {
                fragment.onSelectedChanged(info == selectedPage)
            }
        }
    }

    /** The string value format used to differentiate [androidx.fragment.app.FragmentManager] tags. */
    private fun makeFragmentName(viewId: Int, id: Long): String {
        // For container id 5 and item id 42, the tag is "android:switcher:5:42".
        return "android:switcher:$viewId:$id"
    }
}
