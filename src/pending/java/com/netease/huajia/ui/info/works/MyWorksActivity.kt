/*
 * Shows the signed-in user's works in a two-column staggered grid and starts uploads of new works.
 * onCreate inflates the layout, attaches WorkLauncher, wires the back and upload buttons, then
 * calls loadWorks, which builds a MyWorksAdapter and observes the first page from
 * MyWorksViewModel. Later pages come through refreshWorks and are appended. Tapping an item opens
 * WorkGalleryActivity with request code 1001, and onActivityResult copies the returned total, sort
 * order and artworks back into the view model and adapter. The upload button first checks the
 * account's auth status through checkBrataBex, and EventBus events of type 1 or 19 rebuild the
 * list.
 */
package com.netease.huajia.ui.info.works

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ui.base.BaseActivity
import lanvatro.MyWorksViewModel
import cm.columnWidth
import androidx.compose.ui.unit.dp
import cm.onClick
import com.netease.huajia.R
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.ui.work.gallery.WorkGalleryActivity
import com.netease.huajia.ui.work.edit.WorkEditActivity
import ae.SessionStore
import ag.WorkLauncher
import dd.UploadDialogHost
import resource.Resource
import resource.ResourceStatus
import fe.UserDetailRoute
import app.imageloader.ImageLoader
import kd.AppPrefs
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.route.AuthRouter
import wj.BrataBexDialog
import wj.UploadDialog
import yj.MyWorksAdapter
import app.event2.Event
import vd.AuthStatus

class MyWorksActivity: BaseActivity() {

    companion object

    /**
     * Assigned in onCreate before loadWorks or any click handler reads it.
     */
    private lateinit var binding: UserDetailRoute

    private val viewModel: MyWorksViewModel by viewModels()

    /**
     * Read once, on first access, from the session, so a later session change does not update it;
     * when it is null or empty, loadWorks returns without building any list.
     */
    private val userId by lazy {
        SessionStore.session?.user?.id
    }

    /**
     * Null until loadWorks runs, so every use goes through adapter?. and does nothing before then.
     */
    private var adapter: MyWorksAdapter? = null

    private val dialogHelper by lazy {
        ImageLoader()
    }

    /**
     * Only the first picked resource's path is used, opening WorkEditActivity with type 0; an
     * empty list or a missing path opens nothing.
     */
    private val mediaManager by lazy {
        WorkLauncher(
            this,
            { resources ->
                resources.firstOrNull()?.detail?.path?.let {
                    WorkEditActivity.start(this@MyWorksActivity, type = 0, imagePath = it)
                }
            }
        )
    }

    /**
     * Suspends until the account-detail observer reports SUCCESS or ERROR. It returns true when
     * the auth status id equals AuthStatus.SUCCEEDED, false when it doesn't, and null on error,
     * after the error message has been toasted. Each call adds an observer on the LiveData and
     * removes it once a result is delivered. LOADING shows the spinner, and both terminal states hide it.
     */
    private suspend fun checkBrataBex(): Boolean? {
        // Bridges the LiveData callback to the suspending caller; the first complete call wins and
        // later ones are ignored.
        val deferred = CompletableDeferred<Boolean?>()
        // Registered before observing so cleanup runs however the deferred completes;
        // removeObservers(this) drops every observer this activity holds on accountDetail.
        deferred.invokeOnCompletion { viewModel.accountDetail.removeObservers(this) }
        viewModel.accountDetail.observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    deferred.complete(it.data!!.info.status == AuthStatus.SUCCEEDED.id)
                }
                ResourceStatus.ERROR -> {
                    hideLoading()
                    showToast(it.message)
                    deferred.complete(null)
                }
            }
        }
        return deferred.await()
    }

    private fun loadWorks() {
        if (userId.isNullOrEmpty()) {
            return
        }
        // Each call creates a fresh adapter, decoration and observer. Event types 1 and 19 call
        // this again, replacing the previous item decoration on the same RecyclerView.
        adapter = MyWorksAdapter(
            maxLines = 20,
            loader = dialogHelper,
            width = baseActivityRef().columnWidth,
            showPreview = { position ->
                adapter?.let {
                    // Passes every item now in the adapter, the tapped position, and the view
                    // model's count and page; viewOnly is false when userId still matches the
                    // session user. The result returns to onActivityResult under 1001.
                    WorkGalleryActivity.start(
                        requestCode = 1001,
                        activity = baseActivityRef(),
                        artworks = it.items?.map { i -> i.artwork } ?: emptyList(),
                        index = position,
                        count = viewModel.worksCount,
                        total = true,
                        page = viewModel.worksPage,
                        userId = userId,
                        viewOnly = userId != SessionStore.session?.user?.id
                    )
                }
            },
            loadNext = {
                refreshWorks()
            },
            showPendingTip = {
                showTip(resources.getString(R.string.work_pending_review_tip))
            }
        ).apply {
            setLoadMoreEnabled(false)
        }
        binding.recyclerView.adapter = adapter

        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        manager.gapStrategy =
            StaggeredGridLayoutManager.GAP_HANDLING_NONE // 防止 item 位置被打乱
        binding.recyclerView.layoutManager = manager
        // Removing the first decoration before adding this one keeps exactly one decoration after
        // repeated loadWorks calls.
        if (binding.recyclerView.itemDecorationCount > 0) binding.recyclerView.removeItemDecorationAt(0)
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only adapter position 0 gets a 7 dp bottom offset; every other position,
                // including NO_POSITION (-1), gets none.
                val pos = parent.getChildAdapterPosition(view)
                if (pos == 0) {
                    outRect.bottom = 7.dp(baseActivityRef())
                }
            }
        })
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // true requests the first page; the returned LiveData is observed with this activity as
        // owner.
        viewModel.loadWorks(userId, true).observe(this) {
            applyWorksResult(it)
        }
    }

    /**
     * Replaces the whole list, and null or empty data switches on the empty state; LOADING changes
     * nothing.
     */
    private fun applyWorksResult(resource: Resource<List<Artwork>>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {

            }

            ResourceStatus.SUCCESS -> {
                adapter?.setItems(resource.data?.map { MyWorksAdapter.Item(it) } ?: listOf())
                adapter?.setEmptyState(resource.data.isNullOrEmpty())

            }

            ResourceStatus.ERROR -> {
                showToast(resource.message)
            }
        }
    }

    /**
     * Adds a page after existing items without touching the empty state; null data appends
     * nothing, and an error keeps current items.
     */
    private fun appendWorksResult(resource: Resource<List<Artwork>>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {

            }

            ResourceStatus.SUCCESS -> {
                adapter?.append(resource.data?.map { i -> MyWorksAdapter.Item(i) } ?: listOf())

            }

            ResourceStatus.ERROR -> {
                showToast(resource.message)
            }
        }
    }

    /**
     * false requests the next page; each call registers another observer on the returned LiveData.
     */
    private fun refreshWorks() {
        viewModel.loadWorks(userId, false).observe(this) {
            appendWorksResult(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is dropped before the request code is checked.
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == 1001) {
            if (data == null) {
                return
            }
            // The adapter list is replaced wholesale by the gallery's artworks rather than merged
            // with current items.
            with(WorkGalleryActivity.parseResult(data)) {
                viewModel.updateTotal(this.total)
                viewModel.updateSortOrder(this.sortOrder)
                adapter?.setItems(this.artworks.map { MyWorksAdapter.Item(it) })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UserDetailRoute.inflate(layoutInflater)
        setContentView(binding.root)
        // First access creates the launcher here, so it is attached before any upload click can
        // call startUpload.
        mediaManager.attach(this)

        binding.back.onClick {
            finish()
        }

        binding.uploadButton.setText(getString(R.string.upload_works))
        binding.uploadButton.setOnClick {
            scope.launch {
                // Null means the auth request failed and its message was already toasted, so the
                // click ends here.
                val isArtist = checkBrataBex() ?: return@launch
                if (!isArtist) {
                    // A non-artist gets a dialog whose confirm button opens the artist-auth flow
                    // instead of the upload sheet.
                    BrataBexDialog(
                        baseActivityRef(),
                        null,
                        "您未通过画师认证，暂无法上传作品",
                        "去认证",
                        "取消",
                        action = {
                            AuthRouter.open(baseActivityRef(), AuthRouter.AuthType.ARTIST_AUTH)
                        }
                    ).show()
                    return@launch
                }
                // Deferred so it can run directly or be handed to UploadDialog; pickImage starts
                // the launcher's upload and dismissing the sheet resets it.
                val action = {
                    UploadDialogHost.show(
                        supportFragmentManager,
                        pickImage = {
                            mediaManager.startUpload()
                        },
                        dismiss = {
                            mediaManager.reset()
                        }
                    )
                }
                // The flag is saved before the tip is shown, so the tip appears only once even if
                // it is closed without continuing.
                if (!AppPrefs.UploadTipState.isShown()) {
                    AppPrefs.UploadTipState.setShown(true)
                    UploadDialog(
                        baseActivityRef(),
                        action
                    ).show()
                } else {
                    action()
                }
            }
        }

        // Registered before loadWorks hands it to the adapter.
        dialogHelper.register(this)
        loadWorks()
    }

    /**
     * Enables EventBus delivery to onReceiveEvent.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: Event) {
        when (event.type) {
            1 -> {
                // A null adapter also scrolls, because null != 0; an empty adapter skips the
                // scroll.
                if (adapter?.count() != 0) {
                    binding.recyclerView.scrollToPosition(0)
                }
                loadWorks()
            }

            // Reloads without scrolling back to the top.
            19 -> {
                loadWorks()
            }

        }
    }

}
