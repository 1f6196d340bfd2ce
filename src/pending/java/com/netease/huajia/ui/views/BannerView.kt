/*
 * Displays a looping banner carousel: a ViewPager reports 5000 virtual pages and maps each one
 * back to a real banner by modulo, while a horizontal RecyclerView draws one indicator per banner.
 * initBanner resets the timer and list, hides the view for an empty list, and installs both
 * adapters. It then jumps to a middle page that maps to banner 0 and, for more than one banner,
 * starts a countdown timer. bannersList is shared by the pager adapter and getBannerStartIndex,
 * and imageLoader must be assigned before any page is instantiated.
 */
package com.netease.huajia.ui.views

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.netease.huajia.R
import com.netease.huajia.core.model.banner.Banner
import app.imageloader.ImageLoader
import com.netease.huajia.util.onSingleClick

class BannerView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    companion object {
        /**
         * Used as both the timer's total length and its tick interval, 2000 ms.
         */
        const val AUTO_SCROLL_DELAY = 2000L
        /**
         * Starting near the middle of this range leaves about 2500 pages of swiping in either
         * direction.
         */
        const val VIRTUAL_COUNT = 5000
    }

    private val bannersList: ArrayList<Banner> = arrayListOf()

    private lateinit var imageLoader: ImageLoader

    private var countDownTimer: CountDownTimer? = null

    init {
        inflate(context, R.layout.view_banners, this)
    }

    /**
     * Returns the first page at or above the middle that maps to banner 0. With 3 banners:
     * 2500%3=1, 2501%3=2, 2502%3=0, so it returns 2502. The list must be non-empty or the modulo
     * divides by zero; initBanner returns early on an empty list.
     */
    private fun getBannerStartIndex(): Int {
        val startIndex = VIRTUAL_COUNT / 2
        if (startIndex % bannersList.size == 0) {
            return startIndex
        }
        var i = startIndex
        while (i % bannersList.size != 0) {
            i++
        }
        return i
    }

    /**
     * Creates one indicator per real banner; the count is fixed when the adapter is constructed.
     */
    inner class BannerIndexAdapter(private val itemCount: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val indexItems = arrayListOf<Index>()

        init {
            repeat(itemCount) {
                indexItems.add(Index(false))
            }
            // The first dot starts selected, matching the start page, which maps to banner 0.
            setSelectedIndex(0)
        }

        override fun getItemCount(): Int {
            return indexItems.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.item_banner_index, parent, false)
            return IndexViewHolder(root, root)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<View>(R.id.index).isSelected = indexItems[position].selected
        }

        fun getInitialCount(): Int {
            return itemCount
        }

        /**
         * Exactly one item is selected when pos is in range, and an out-of-range pos clears them
         * all. notifyDataSetChanged then rebinds every dot.
         */
        fun setSelectedIndex(pos: Int) {
            indexItems.forEachIndexed { index, i ->
                i.selected = index == pos
            }
            notifyDataSetChanged()
        }
    }

    data class Index(var selected: Boolean)

    /**
     * This expects initBanner to have already installed a BannerIndexAdapter on indexList.
     */
    private fun updateIndex(pos: Int) {
        (findViewById<RecyclerView>(R.id.indexList).adapter as BannerIndexAdapter).setSelectedIndex(pos)
    }

    inner class BannerPagerAdapter(val onClickBanner: (banner: Banner) -> Unit) : PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // For example, with 3 banners page 2503 maps to 2503%3=1, the second banner.
            val realIndex = position % bannersList.size
            val root = LayoutInflater.from(container.context).inflate(R.layout.item_banner_list, container, false)
            val banner = bannersList[realIndex]
            val url = banner.imageUrl
            root!!.findViewById<ImageView>(R.id.bannerImage).also {
                imageLoader.load(url, it)
            }

            root.onSingleClick(action = BannerItemClick(this, banner))
            container.addView(root)
            return root
        }

        /**
         * Each page object is its inflated root view, so an identity-style comparison is enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount(): Int {
            // A single banner yields one page, so there is no looping.
            return if (bannersList.size > 1) VIRTUAL_COUNT else 1
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * POSITION_NONE makes the pager rebuild every page on a data change instead of keeping
         * stale views.
         */
        override fun getItemPosition(obj: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    fun initBanner(list: List<Banner>, imageLoader: ImageLoader, onClickBanner: (banner: Banner) -> Unit) {
        // The old timer is cancelled first so repeated initBanner calls never leave two timers
        // running.
        countDownTimer?.cancel()
        countDownTimer = null
        // The caller's list is copied, so later changes to it do not reach the adapters.
        bannersList.clear()
        bannersList.addAll(list)
        // An empty list returns before the loader, adapters and timer are touched.
        if (bannersList.isEmpty()) {
            this.visibility = View.GONE
            return
        } else {
            this.visibility = View.VISIBLE
        }
        // imageLoader is set before the pager adapter is created, because instantiateItem uses it.
        this.imageLoader = imageLoader
        findViewById<RecyclerView>(R.id.indexList).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = BannerIndexAdapter(list.size)
        }

        findViewById<ViewPager>((R.id.bannerPager)).apply {
            adapter = BannerPagerAdapter(onClickBanner = onClickBanner)
            offscreenPageLimit = 1
            // The page listener receives this BannerView and the same click callback.
            a(BannerPageListener(this@BannerView, onClickBanner = onClickBanner))
            currentItem = getBannerStartIndex()
        }

        // The timer exists only for two or more banners; a single banner stays static.
        if (list.size > 1) {
            countDownTimer = BannerTimer(
                bannerView = this,
                millisInFuture = AUTO_SCROLL_DELAY,
                countDownInterval = AUTO_SCROLL_DELAY
            )
            countDownTimer?.start()
        }

        // Indicators are hidden when there is one banner or none.
        findViewById<RecyclerView>(R.id.indexList).visibility = if (list.size <= 1) View.GONE else View.VISIBLE
    }
}
