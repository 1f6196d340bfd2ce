/*
 * A ViewPager adapter that builds one SubsamplingScaleImageView page for each ImageData. Live
 * pages are kept in a map by position so callers can reach them through getPage. instantiateItem
 * wires the tap and scale listeners, registers the page, then loads either the local file or a
 * Coil request for the url. destroyItem detaches and recycles the page. setImages swaps the list,
 * and because getItemPosition returns POSITION_NONE, the pager rebuilds every page.
 */
package com.netease.huajia.image_viewer_app

import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.route.ImageViewerLauncher.ImageData
import coil.imageLoader
import coil.request.ImageRequest
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

/** A page's zoom: [scale] against the scale the image was fitted at when shown. */
data class ImageScaleInfo(val scale: Float, val initialScale: Float) {
    /**
     * Example: a page fitted at 0.5 and pinched to 1.2 gives isScaleChanged true; zooming back to
     * 0.5 or less counts as the initial scale again.
     */
    val isInitialScale: Boolean get() = scale <= initialScale
    val isScaleChanged: Boolean get() = !isInitialScale
}

/**
 * The viewer's pages: one zoomable image each (a local file, else the url). A tap calls [onTap]; every
 * zoom change reports the page's image with its [ImageScaleInfo]. Videos show their frame only when
 * [enableVideoFirstFramePreview] is set.
 */
class ImageViewerAdapter(
    private val enableVideoFirstFramePreview: Boolean,
    private val onTap: () -> Unit,
    private val onScaleChanged: (ImageData, ImageScaleInfo) -> Unit,
) : PagerAdapter() {

    inner class Page(val imageData: ImageData, val view: SubsamplingScaleImageView) {
        /**
         * This is null until the view reports it is ready, so callers must handle pages whose
         * image has not loaded yet.
         */
        val scaleInfo: ImageScaleInfo?
            get() = if (view.isReady) ImageScaleInfo(view.scale, view.minScale) else null

        fun resetScale(duration: Long) {
            // The safe calls make a reset a no-op whenever animateScale returns null.
            view.animateScale(view.minScale)?.withDuration(duration)?.start()
        }
    }

    private var images: List<ImageData> = emptyList()
    /**
     * Holds only pages that currently exist: entries are added in instantiateItem and removed in
     * destroyItem.
     */
    private val pages = HashMap<Int, Page>()

    fun setImages(list: List<ImageData>) {
        images = list
        notifyDataSetChanged()
    }

    fun getPage(index: Int): Page? = pages[index]

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = (obj as Page).view === view

    /**
     * Every page reports as changed, so notifyDataSetChanged destroys and recreates them all and a
     * new list never keeps an old image.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageData = images[position]
        val view = SubsamplingScaleImageView(container.context)
        val page = Page(imageData, view)
        view.setOnClickListener { onTap() }
        view.setOnStateChangedListener(object : SubsamplingScaleImageView.OnStateChangedListener {
            override fun onScaleChanged(newScale: Float, origin: Int) {
                // minScale is read at each change, so the baseline follows the view's current fit
                // rather than a value saved earlier.
                onScaleChanged(imageData, ImageScaleInfo(newScale, view.minScale))
            }

            override fun onCenterChanged(newCenter: PointF?, origin: Int) = Unit
        })
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        pages[position] = page
        // A null mimeType counts as not a video.
        val isVideo = imageData.mimeType?.startsWith("video/") == true
        val file = imageData.file
        when {
            // Pages that cannot preview stay blank, as do videos while first-frame preview is off,
            // but the pages still exist so paging keeps working.
            !imageData.canPreview || (isVideo && !enableVideoFirstFramePreview) -> Unit
            file != null -> view.setImage(ImageSource.uri(Uri.fromFile(file)))
            // allowHardware(false) keeps the result out of hardware bitmaps. Only a BitmapDrawable
            // with a bitmap is shown; any other drawable leaves the page blank.
            imageData.url != null -> container.context.imageLoader.enqueue(
                ImageRequest.Builder(container.context)
                    .data(imageData.url)
                    .allowHardware(false)
                    .target { drawable ->
                        (drawable as? BitmapDrawable)?.bitmap?.let { view.setImage(ImageSource.cachedBitmap(it)) }
                    }
                    .build()
            )
        }
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val page = obj as Page
        container.removeView(page.view)
        // The entry is removed only while it still points at this page, so a newer page registered
        // at the same position stays reachable.
        if (pages[position] === page) pages.remove(position)
        // Recycling after removal frees the bitmaps the view holds.
        page.view.recycle()
    }
}

/** Whether the image's url is already in Coil's disk cache, so it is saved from there without a download. */
internal val ImageData.isCached: Boolean
    get() = url?.let { key -> app.util2.AppContext.appContext.imageLoader.diskCache?.get(key)?.use { true } } ?: false
