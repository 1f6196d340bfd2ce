/*
 * Shows a swipeable gallery of artworks passed in through an InitBundle, with an overlay for the
 * current item's tags, description, like count and report state. The ViewPager writes the view
 * model's pageIndex and currentArtwork LiveData, and their observers redraw the page counter and
 * the overlay. Reaching the last loaded item asks the view model for more artworks. Likes,
 * unlikes, edits received over EventBus and deletions all go through updateArtwork, which changes
 * the adapter's items, posts a bus event and rewrites the activity result that callers read back
 * with parseResultBundle. A private listener serves the more-options dialog for sharing, editing,
 * deleting, reporting, copying a link and saving the image.
 */
package com.netease.huajia.ui.work.gallery

import account.UserChecker
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import base.HostActivity
import com.netease.huajia.R
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.ui.work.edit.WorkEditActivity
import com.zhy.view.flowlayout.FlowLayout
import com.netease.huajia.ui.work.gallery.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import app.ui.base.BaseActivity
import ui.base.BaseFragment
import common.BusEvent
import dialog.ConfirmDialog
import dialog.WorkMoreDialog
import image.ImageFit
import image.ImageUrls
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import report.ReportHelper
import resource.ResourceStatus
import result.ResultDispatcher
import share.ShareHelper
import util.DisplayUtils
import util.onDebounceClick
import workgallery.WorkGalleryAdapter
import workgallery.WorkGalleryViewModel
import workgallery.WorkGalleryViewModel.InitBundle

class WorkGalleryActivity : BaseActivity() {
    /**
     * Obtained in onCreate before setupViews runs, because setupViews registers observers on its
     * LiveData.
     */
    lateinit var viewModel: WorkGalleryViewModel
    /**
     * Assigned in onCreate after the observers are registered. LiveData observers only fire once
     * the activity is started, so they see the bundle's value.
     */
    private var isOwner = false
    /**
     * Built in setupViews; onCreate fills it with the bundle's artworks only after that, so
     * setupViews must run first.
     */
    lateinit var adapter: WorkGalleryAdapter
    private val hideToolbar: Boolean = true
    /**
     * Nothing shown here changes it, so swipe-back stays off.
     */
    private var swipeBackEnabled: Boolean = false
    override fun isSwipeBackEnabled(): Boolean = swipeBackEnabled

    override fun isToolbarHidden(): Boolean = hideToolbar

    /**
     * Cleanup runs after the base finish on every path, including the finish triggered when the
     * current artwork turns out to be deleted.
     */
    override fun finish() {
        super.finish()
        onFinishCleanup()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = obtainViewModel(WorkGalleryViewModel::class.java)
        setContentView(R.layout.activity_work_gallery)
        setupViews()
        // The non-null assertion relies on start, which always puts this extra; launching the
        // activity any other way without it throws.
        val bundle = intent.getParcelableExtra<InitBundle>("init_bundle")!!
        isOwner = bundle.isOwner
        viewModel.setInitBundle(bundle)
        adapter.setItems(bundle.artworks)
        findViewById<ViewPager>(R.id.viewPager).currentItem = bundle.position
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        // The counter is 1-based against totalCount, e.g. page 2 with a total of 10 shows "3/10".
        // totalCount must already hold a value, or the assertion throws.
        viewModel.pageIndex.observe(this) { page ->
            findViewById<TextView>(R.id.page).text = "${page + 1}/${viewModel.totalCount.value!!}"
        }
        viewModel.currentArtwork.observe(this) { artwork ->
            if (artwork.deleted == true) {
                showToast(getString(R.string.work_has_deleted))
                finish()
                return@observe
            }
            findViewById<TagFlowLayout>(R.id.tags).adapter = ArtworkTagAdapter(this, artwork.tags)
            findViewById<TextView>(R.id.desc).text = artwork.desc
            findViewById<TextView>(R.id.likeCount).text = artwork.likeCount.toString()
            findViewById<ImageView>(R.id.like).isSelected = artwork.liked
            findViewById<LinearLayout>(R.id.reportTips).visibility = if (artwork.reported) View.VISIBLE else View.GONE
            // The delete-report button and the more button never show together: a reported artwork
            // viewed by its owner gets the delete button, and every other case gets the more
            // button.
            findViewById<RelativeLayout>(R.id.delReport).visibility = if (artwork.reported && isOwner) View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.more).visibility = if (artwork.reported && isOwner) View.GONE else View.VISIBLE
        }
        // Redraws the counter when the total changes, for example after a delete lowers it by one.
        viewModel.totalCount.observe(this) { total ->
            val position = viewModel.pageIndex.value as Int
            findViewById<TextView>(R.id.page).text = "${position + 1}/$total"
        }
        // The adapter's item callback toggles the overlay: detail flips between VISIBLE and
        // INVISIBLE, the title copies that state, and the tips board closes.
        adapter = WorkGalleryAdapter(getPagerHost()) {
            findViewById<RelativeLayout>(R.id.detail).visibility = if (findViewById<RelativeLayout>(R.id.detail).visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
            updateArrowVisibility(false)
            findViewById<RelativeLayout>(R.id.galleryTitle).visibility = findViewById<RelativeLayout>(R.id.detail).visibility

        }
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}

            override fun onPageSelected(position: Int) {
                viewModel.pageIndex.value = position
                // currentArtwork is taken from the adapter at the same index, so the overlay
                // always follows the selected page.
                viewModel.currentArtwork.value = adapter.items[position].artwork
                updateArrowVisibility(false)
                // Fetch the next page when the last loaded item is reached
                if (adapter.count - position < 2) {
                    // With 10 items, position 9 gives 10 - 9 = 1 and triggers a load, while
                    // position 8 gives 2 and does not. hasMore stops requests once the view model
                    // reports nothing further.
                    if (viewModel.hasMore) {
                        loadMoreArtworks()
                    }
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
        // Lets a long description scroll inside its own TextView.
        findViewById<TextView>(R.id.desc).movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<RelativeLayout>(R.id.back).onDebounceClick {
            onBackPressed()
        }
        findViewById<RelativeLayout>(R.id.more).onDebounceClick(0L) {
            val user = viewModel.currentUser
            // With a current user, ownership is checked against the artwork's author; without one
            // it falls back to the isOwner flag.
            val isMine = if (user != null) UserChecker.check(user = viewModel.currentArtwork.value?.user?.id) else isOwner
            WorkMoreDialog.show(
                supportFragmentManager,
                MoreMenuListener(this),
                isMine,
                isMine,
                !isMine,
                true
            )
        }
        // Shows the tips board when it is hidden and hides it otherwise.
        findViewById<ImageView>(R.id.tips).onDebounceClick(0L) {
            updateArrowVisibility(findViewById<TextView>(R.id.tipsBoard).visibility == View.GONE)
        }
        findViewById<ImageView>(R.id.like).onDebounceClick {
            // The assertion throws if there is no current artwork.
            if (viewModel.currentArtwork.value?.liked!!) {
                unlikeArtwork()
            } else {
                likeArtwork()
            }
        }
        findViewById<RelativeLayout>(R.id.detail).onDebounceClick(0L) {
            updateArrowVisibility(false)
        }
        // Asks for confirmation before deleting, the same way the DELETE menu option does.
        findViewById<RelativeLayout>(R.id.delReport).onDebounceClick {
            ConfirmDialog(this, getString(R.string.confirm_delete_work)) {
                deleteArtwork()
            }.show()
        }

    }

    /**
     * The arrow and the tips board always share one visibility; callers read tipsBoard's state to
     * decide the next toggle.
     */
    private fun updateArrowVisibility(visible: Boolean) {
        findViewById<View>(R.id.arrow).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tipsBoard).visibility = findViewById<View>(R.id.arrow).visibility
    }

    /**
     * Rewrites RESULT_OK with every loaded artwork each time it is called, so the caller receives
     * the latest state whenever the activity closes.
     */
    private fun setResultBundle() {
        val intent = Intent()
        val bundle = viewModel.toBundle(adapter.items.map { it.artwork })
        intent.putExtra("result_bundle", bundle)
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * The image URL is sized to the screen width with 0 as the height; a null base URL becomes an
     * empty string.
     */
    private fun buildImageUrl(baseUrl: String?): String = ImageUrls.build(
        baseUrl ?: "",
        DisplayUtils.screenWidth(this),
        0,
        ImageFit.FIT
    )

    /**
     * Same as buildImageUrl, but sized to ShareHelper's display width and height.
     */
    private fun buildScreenImageUrl(baseUrl: String?): String {
        return ImageUrls.build(baseUrl ?: "", ShareHelper.displaySize().width, ShareHelper.displaySize().height, ImageFit.FIT)
    }

    /**
     * Each call observes a fresh LiveData from the view model. On success the local copy is
     * changed instead of refetched, and a message is shown only on error.
     */
    private fun unlikeArtwork() {
        val id = viewModel.currentArtwork.value?.id
        viewModel.unlike(id!!).observe(this) { result ->
            when (result.status) {
                ResourceStatus.SUCCESS -> {
                    updateArtwork(id, false, null, null, null, null, false)
                }
                ResourceStatus.ERROR -> {
                    showMessage(result.message)
                }
                else -> {}
            }

        }
    }

    /**
     * Mirrors unlikeArtwork, except that the server message is also shown on success.
     */
    private fun likeArtwork() {
        val id = viewModel.currentArtwork.value?.id
        viewModel.like(id!!).observe(this) { result ->
            when (result.status) {
                ResourceStatus.SUCCESS -> {
                    updateArtwork(id, true, null, null, null, null, false)
                    showMessage(result.message)
                }
                ResourceStatus.ERROR -> {
                    showMessage(result.message)
                }
                else -> {}
            }

        }
    }

    /**
     * Applies one change to the adapter item whose artwork id matches: a delete, a like toggle
     * when like is non-null, or otherwise an edit of desc, type, styles and tags. An unknown id
     * returns without doing anything.
     */
    private fun updateArtwork(
        id: String?,
        like: Boolean?,
        desc: String?,
        typeId: Int?,
        styleIds: List<Int>?,
        tags: List<String>?,
        delete: Boolean
    ) {
        val item = adapter.items.find { it.artwork.id == id } ?: return
        if (delete) {
            val page = viewModel.pageIndex.value!!
            // With 5 items on page 1, the total drops from 5 to 4, the index stays 1 and item 2
            // becomes current before item 1 is removed, so item 2 slides into index 1. On last
            // page 4, the index moves to 3. A lone item at page 0 only gets a toast.
            if (page + 1 != adapter.count) {
                // The following item takes the removed one's place
                viewModel.totalCount.value = viewModel.totalCount.value!! - 1
                viewModel.pageIndex.value = page
                viewModel.currentArtwork.value = adapter.items[page + 1].artwork
                adapter.removeAt(page)
            } else if ((page - 1) >= 0) {
                viewModel.totalCount.value = viewModel.totalCount.value!! - 1
                viewModel.pageIndex.value = page - 1
                adapter.removeAt(page)
            } else {
                showToast("不可少于三张")
            }
        } else {
            if (like != null) {
                item.artwork.liked = like
                // Adjusts the count locally, e.g. liking at 7 makes it 8 and unliking at 7 makes
                // it 6.
                item.artwork.likeCount = if (like) item.artwork.likeCount + 1 else item.artwork.likeCount - 1
            } else {
                // On the edit path all four values must be non-null, or the assertions throw.
                item.artwork.desc = desc!!
                item.artwork.typeTagId = typeId!!
                item.artwork.styleTagsId = styleIds!!
                item.artwork.tags = tags!!
            }
        }
        // Broadcasts the changed artwork to other EventBus subscribers on every path, including
        // deletes and the toast-only case.
        EventBus.getDefault().post(BusEvent(4, item.artwork))
        adapter.updateItem(item.artwork)
        if (!delete) {
            viewModel.currentArtwork.value = item.artwork
            // Reassigning pageIndex to its own value re-emits it, so the counter observer redraws.
            viewModel.pageIndex.value = viewModel.pageIndex.value
        }
        setResultBundle()
    }

    /**
     * Returns the cached cover URL at once when it is present. Otherwise it loads the artwork and
     * passes its cover URL, or null on error, to the callback while a loading indicator is shown.
     */
    private fun fetchCoverUrl(callback: (String?) -> Unit) {
        val url = viewModel.currentArtwork.value?.coverUrl
        if (!url.isNullOrEmpty()) {
            callback(url)
            return
        }
        viewModel.loadArtwork(viewModel.currentArtwork.value?.id!!).observe(this) { response ->
            when (response.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    callback(response.data?.coverUrl)
                    hideLoading()
                }
                ResourceStatus.ERROR -> {
                    callback(null)
                    hideLoading()
                }
                else -> {}
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to ResultDispatcher together with resultTarget.
        ResultDispatcher.dispatch(resultTarget, requestCode, resultCode, data)
    }

    /**
     * Delivered on the main thread because updateArtwork touches views and sets LiveData values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: BusEvent) {
        // Only type 22 is handled. Its data is cast to Artwork and applied as an edit, with like
        // null and delete false.
        if (event.type == 22) {
            val artwork = event.data as Artwork
            updateArtwork(artwork.id, null, artwork.desc, artwork.typeTagId, artwork.styleTagsId, artwork.tags, false)
        }
    }

    /**
     * On success the returned list is passed to setItems and the activity result is rewritten;
     * other statuses are ignored.
     */
    private fun loadMoreArtworks() {
        viewModel.artworks.observe(this) { response ->
            if (response.status == ResourceStatus.SUCCESS) {
                adapter.setItems(response.data ?: emptyList())
                setResultBundle()
            }
        }
    }

    /**
     * Each status of deleteResult drives the loading indicator and message. Success removes the
     * artwork that is current at that moment through updateArtwork.
     */
    private fun deleteArtwork() {
        viewModel.deleteResult.observe(this) { result ->
            when (result.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    showMessage(result.message)
                    updateArtwork(viewModel.currentArtwork.value!!.id, null, null, null, null, null, true)
                }
                ResourceStatus.ERROR -> {
                    hideLoading()
                    showMessage(result.message)
                }
                else -> {}
            }

        }
    }

    /**
     * Holds the activity explicitly and calls back into its private helpers for the current
     * artwork.
     */
    private inner class MoreMenuListener(private val activity: WorkGalleryActivity) : WorkMoreDialog.Companion.Listener {
        override fun onShare() {
            // The shared text is the share string followed by the cover URL, or by nothing if none
            // was found.
            activity.fetchCoverUrl { coverUrl ->
                val raw = activity.viewModel.currentArtwork.value?.baseUrl
                ShareHelper.shareText(
                    activity,
                    activity.getString(R.string.share_work_text) + " " + (coverUrl ?: ""),
                    activity.buildImageUrl(raw),
                    activity.buildScreenImageUrl(raw)
                )
            }
        }

        override fun onOptionSelected(option: WorkMoreDialog.Companion.Option) {
            when (option) {
                WorkMoreDialog.Companion.Option.EDIT -> {
                    // Opens the edit screen for the current artwork's id.
                    WorkEditActivity.start(activity, mode = 1, artworkId = activity.viewModel.currentArtwork.value?.id)
                }
                WorkMoreDialog.Companion.Option.DELETE -> {
                    ConfirmDialog(activity, activity.getString(R.string.confirm_delete_work)) {
                        activity.deleteArtwork()
                    }.show()
                }
                WorkMoreDialog.Companion.Option.REPORT -> {
                    val artwork = activity.viewModel.currentArtwork.value
                    if (artwork != null) {
                        // Reports only when a current artwork exists.
                        ReportHelper.report(activity, artwork.id)
                    }
                }
                WorkMoreDialog.Companion.Option.LINK -> {
                    // Copies the cover URL, or an empty string when none was found, after showing
                    // the copy toast.
                    activity.fetchCoverUrl { coverUrl ->
                        activity.showToast(activity.getString(R.string.toast_copy_link))
                        ShareHelper.copyText(activity, coverUrl ?: "")
                    }
                }
                else -> {}
            }
        }

        /**
         * Saves the current image as PNG, built from the same base URL at both sizes.
         */
        override fun onSaveImage() {
            val raw = activity.viewModel.currentArtwork.value?.baseUrl
            ShareHelper.saveImage(
                activity,
                activity.buildImageUrl(raw),
                activity.buildScreenImageUrl(raw),
                Bitmap.CompressFormat.PNG
            )
        }
    }

    /**
     * Inflates item_tag_show with the tags layout as parent without attaching it, then sets the
     * tag text.
     */
    private inner class ArtworkTagAdapter(private val activity: WorkGalleryActivity, data: List<String>) :
        TagAdapter<String>(data) {
        override fun getView(parent: FlowLayout, position: Int, t: String): View {
            val tv = activity.layoutInflater.inflate(
                R.layout.item_tag_show,
                activity.findViewById<TagFlowLayout>(R.id.tags),
                false
            ) as TextView
            tv.text = t
            return tv
        }
    }

    companion object {
        /**
         * Packs the arguments into an InitBundle. When a fragment is given, that fragment starts
         * the activity and receives the result; otherwise the host activity does.
         */
        fun start(
            requestCode: Int,
            fragment: BaseFragment? = null,
            activity: HostActivity,
            artworks: List<Artwork>,
            position: Int,
            total: Int,
            isOwner: Boolean,
            type: Int,
            userId: String? = null,
            hasMore: Boolean,
            tag: String? = null,
            desc: String? = null
        ) {
            val intent = Intent(activity, WorkGalleryActivity::class.java)
            intent.putExtra(
                "init_bundle",
                InitBundle(position, artworks, total, isOwner, type, userId, tag, desc, hasMore)
            )
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode)
            } else {
                activity.startActivityForResult(intent, requestCode)
            }
        }

        /**
         * Throws if the result intent has no result bundle, which only setResultBundle writes.
         */
        fun parseResultBundle(intent: Intent): InitBundle {
            return intent.getParcelableExtra("result_bundle")!!
        }
    }
}
