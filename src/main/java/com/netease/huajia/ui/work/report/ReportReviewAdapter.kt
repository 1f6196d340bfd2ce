/*
 * Pages local image paths, one full-size ImageView per path, each loaded through the given Coil
 * ImageLoader. setItems replaces the list, remove drops one entry, and getPaths returns the paths
 * still held, in order.
 */
package com.netease.huajia.ui.work.report

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import coil.ImageLoader
import coil.request.ImageRequest
import java.io.File

/** The review's pages: one picture each, from its local path; [remove] drops one, [getPaths] gives those left. */
class ReportReviewAdapter(private val imageLoader: ImageLoader) : PagerAdapter() {

    class Item(val path: String)

    private val items = ArrayList<Item>()

    fun setItems(list: List<Item>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The position must be between 0 and getCount minus 1, or removeAt throws.
     */
    fun remove(position: Int) {
        items.removeAt(position)
        notifyDataSetChanged()
    }

    fun getPaths(): List<String> = items.map { it.path }

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    /**
     * Every page is rebuilt after notifyDataSetChanged, so after a remove the pager keeps no view
     * of the dropped path at its old index.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = ImageView(container.context)
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageLoader.enqueue(ImageRequest.Builder(container.context).data(File(items[position].path)).target(view).build())
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
