/*
 * Shows the user's artworks in a two-column staggered grid for picking and returns the chosen
 * artworks, plus option flags, as an activity result. The launch args supply the max count, the
 * picking aim, whether watermarking is offered, and the preselected artworks. selectedArtworks
 * starts as the preselection and shrinks as loaded works with a matching id become adapter items
 * marked selected. The selectedCount LiveData drives the confirm label and enables or disables
 * confirm and preview. Preview opens the image viewer, whose result syncs the selection back by
 * URL, and confirm returns the adapter items' artworks followed by the remaining selectedArtworks.
 */
package com.netease.huajia.ui.chat.works

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ui.base.BaseActivity
import com.netease.huajia.core.model.artwork.Artwork
import core.R
import databinding.WorkListBinding
import ext.defaultWidth
import ext.gone
import ext.onClick
import ext.visible
import picker.PickingAim
import picker.WorkListContract
import picker.WorkListLaunchArgs
import picker.WorkListResult
import popup.WatermarkInfoPopup
import resource.Resource
import resource.Status
import toast.showMessage
import app.common.showToast
import util.ViewUtils
import viewer.ImageViewerContract
import worklist.WorkItemDecoration
import worklist.WorkViewModel

class WorkListActivity : BaseActivity() {

    /**
     * Registered in onCreate before the activity starts, as registerForActivityResult requires,
     * and launched only by the preview button.
     */
    private lateinit var imageViewerLauncher: ActivityResultLauncher<ImageViewerContract.ViewerArgs>

    private lateinit var binding: WorkListBinding

    /**
     * Lazy, so the intent is read only after creation; either !! throws if the "_arg" extra is
     * missing.
     */
    private val launchArgs by lazy {
        intent!!.getParcelableExtra<WorkListLaunchArgs>("_arg")!!
    }

    private val viewModel: WorkViewModel by viewModels()

    private lateinit var pickingAim: PickingAim

    /**
     * The default of 9 is replaced in onCreate by launchArgs.maxCount().
     */
    private var maxCount = 9

    private var watermarkEnabled = false

    /**
     * Entries are removed once a loaded work with the same id becomes an adapter item, so what
     * remains is preselections not yet shown in the grid.
     */
    private var selectedArtworks = arrayListOf<Artwork>()

    private lateinit var worksAdapter: WorkAdapter

    /**
     * Starts at 0, so the first observer pass shows the plain label with confirm and preview
     * disabled.
     */
    private val selectedCount = MutableLiveData<Int>().apply { value = 0 }

    /**
     * Lazy because it captures worksAdapter and selectedArtworks, which exist only after onCreate.
     */
    private val viewerCallback by lazy {
        object : ImageViewerContract.Callback() {
            // 同步预览页返回的选中状态
            override fun onViewerResult(result: ImageViewerContract.ViewerResult?) {
                // A null result leaves the current selection untouched.
                if (result == null) {
                    return
                }
                // Items without a URL are dropped, so the count can be lower than the number of
                // items returned.
                val urls = result.items.mapNotNull { it.image.url }
                selectedCount.value = urls.size
                worksAdapter.updateSelection(urls)
                // Any leftover preselection whose URL matches a grid item is removed, so an
                // artwork is not held both in the grid and in the leftover list.
                worksAdapter.getItems().forEach { item ->
                    val artwork = selectedArtworks.firstOrNull { it.url() == item.artwork.url() }
                    if (artwork != null) {
                        selectedArtworks.remove(artwork)
                    }
                }
                // Preselected artworks deselected in the preview are dropped as well.
                selectedArtworks.removeAll { it.url() !in urls }
                // The adapter receives the leftover count; for example, 2 preselected with 1
                // deselected in the preview leaves 1.
                worksAdapter.updateCount(selectedArtworks.size)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WorkListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The same object serves as both the contract and the result callback.
        imageViewerLauncher = registerForActivityResult(viewerCallback, viewerCallback)

        maxCount = launchArgs.maxCount()
        pickingAim = launchArgs.pickingAim()
        watermarkEnabled = launchArgs.watermarkEnabled()
        // Clearing before addAll makes the list match the launch args exactly, even on recreation.
        selectedArtworks.clear()
        selectedArtworks.addAll(launchArgs.selectedArtworks())
        // initViews runs first because the observer and loadWorks both use worksAdapter and
        // binding.
        initViews()
        initData()
    }

    private fun initData() {
        this.selectedCount.observe(this) { selectedCount ->
            binding.confirm.text = buildString {
                append(getString(if (pickingAim == PickingAim.IM) R.string.send else R.string.confirm))
                if (selectedCount != 0) {
                    append("($selectedCount/$maxCount)")
                }
            }
            binding.confirm.isEnabled = selectedCount != 0
            binding.preview.isEnabled = selectedCount != 0
        }

        loadWorks()
    }

    private fun initViews() {
        binding.works.apply {
            // maxCount lets the adapter report overMax; the 5 and the width are passed through as
            // they stand.
            worksAdapter = WorkAdapter(
                5,
                defaultWidth(this@WorkListActivity),
                maxCount,
                selectionListener = { overMax: Boolean ->
                    if (overMax) {
                        showMessage(this@WorkListActivity, "最多选择${maxCount}张作品")
                    }
                    val count = worksAdapter.getItems().size + selectedArtworks.size
                    selectedCount.value = count
                },
                refreshAction = {
                    refreshWorks()
                }
            )
            adapter = worksAdapter
            // Two vertical columns; GAP_HANDLING_NONE stops items from shifting between spans
            // after layout.
            val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            layoutManager.gapStrategy =
                StaggeredGridLayoutManager.GAP_HANDLING_NONE
            setLayoutManager(layoutManager)
            addItemDecoration(WorkItemDecoration(ViewUtils.dp(6, this@WorkListActivity)))
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        binding.back.onClick {
            onBackPressed()
        }
        binding.confirm.onClick {
            confirmSelection()
        }

        // With originOption always hidden, the divider stays gone and the origin flag in the
        // result is null.
        binding.originOption.isVisible = false
        binding.watermarkOption.isVisible = watermarkEnabled
        if (binding.originOption.isVisible && binding.watermarkOption.isVisible) {
            binding.divider.visible()
        } else {
            binding.divider.gone()
        }
        binding.originOption.setOnClickListener {
            binding.originCheck.isSelected = !binding.originCheck.isSelected
        }
        // The watermark check starts from launchArgs.isOriginal().
        binding.watermarkCheck.isSelected = launchArgs.isOriginal()
        binding.watermarkOption.setOnClickListener {
            binding.watermarkCheck.isSelected = !binding.watermarkCheck.isSelected
        }
        binding.watermarkInfo.setOnClickListener {
            val popup = WatermarkInfoPopup(this, launchArgs.watermarkText())
            popup.show(binding.watermarkInfo)
        }
        binding.preview.onClick {
            // Grid artworks come first, then leftover preselections, and the viewer opens at index
            // 0.
            val imagesUrl = arrayListOf<String>().apply {
                addAll(worksAdapter.getItems().map { it.artwork.url() })
                addAll(selectedArtworks.map { it.url() })
            }
            // When the list is empty, the viewer is not launched.
            if (imagesUrl.isEmpty()) {
                return@onClick
            }
            imageViewerLauncher.launch(
                ImageViewerContract.ViewerArgs(
                    0,
                    imagesUrl.map { ImageViewerContract.ViewerItem(ImageViewerContract.ImageSource(it)) },
                ),
            )
        }
    }

    private fun confirmSelection() {
        val works = arrayListOf<Artwork>()
        // Same order as the preview list: grid items, then leftover preselections.
        works.addAll(worksAdapter.getItems().map { it.artwork })
        works.addAll(this@WorkListActivity.selectedArtworks)
        finishWithResult(artworks = works)
    }

    private fun refreshWorks() {
        // Each call observes a new fetchWorks(false) result and appends to the grid through
        // addItems.
        viewModel.fetchWorks(false).observe(this) {
            handleWorksResult(it)
        }
    }

    private fun handleWorksResult(resource: Resource<List<Artwork>>) {
        when (resource.status) {
            Status.SUCCESS -> {
                // A loaded work is marked selected if its id is among selectedArtworks, and that
                // preselection then leaves the leftover list.
                resource.data?.let {
                    worksAdapter.addItems(it.map { work ->
                        val selected =
                            selectedArtworks.map { it.id }.contains(work.id)
                        val item = WorkAdapter.WorkItem(work, selected)
                        val selectedWork = selectedArtworks.firstOrNull { it.id == work.id }
                        if (selectedWork != null) {
                            selectedArtworks.remove(selectedWork)
                        }
                        item
                    })
                }
                this.worksAdapter.updateCount(selectedArtworks.size)
                // Null or empty data still passes an empty list to addItems.
                if (resource.data.isNullOrEmpty()) {
                    this.worksAdapter.addItems(emptyList<WorkAdapter.WorkItem>())
                }
            }

            // Only errors are reported here; LOADING and other states do nothing, unlike the
            // initial load.
            Status.ERROR -> {
                showToast(this, resource.message)
            }

            else -> {

            }
        }
    }

    private fun loadWorks() {
        // The first load uses fetchWorks() with default arguments and replaces the adapter
        // contents through submitList.
        viewModel.fetchWorks().observe(this) {
            handleWorksState(it)
        }
    }

    private fun handleWorksState(resource: Resource<List<Artwork>>) {
        when (resource.status) {
            Status.LOADING -> {
                showLoading()
            }

            Status.SUCCESS -> {
                hideLoading()
                if (resource.data.isNullOrEmpty()) {
                    // An empty result sets the refresh view to 1, otherwise -1; what these values
                    // mean is up to that view.
                    binding.refresh.setState(1)
                } else {
                    binding.refresh.setState(-1)
                    worksAdapter.submitList(resource.data?.map { work ->
                        val selected =
                            selectedArtworks.map { it.id }.contains(work.id)
                        val item = WorkAdapter.WorkItem(work, selected)
                        val selectedWork = selectedArtworks.firstOrNull { it.id == work.id }
                        if (selectedWork != null) {
                            selectedArtworks.remove(selectedWork)
                        }
                        item
                    } ?: emptyList())
                    // After mapping, the count is grid items plus leftover preselections; for
                    // example, 10 loaded and 1 preselection not among them gives 11.
                    selectedCount.value = worksAdapter.getItems().size + selectedArtworks.size
                    this.worksAdapter.updateCount(selectedArtworks.size)
                }
            }

            Status.ERROR -> {
                hideLoading()
                showToast(this, resource.message)
            }

            else -> {

            }
        }

    }

    /**
     * urls defaults to empty; confirmSelection passes only artworks.
     */
    private fun finishWithResult(urls: List<String> = emptyList(), artworks: List<Artwork> = emptyList()) {
        val intent = Intent()
        WorkListContract.putResult(
            intent,
            WorkListResult(
                urls,
                artworks,
                binding.originOption.takeIf { it.isVisible }
                    ?.let {
                        binding.originCheck.isSelected
                    },
                binding.watermarkOption.takeIf { it.isVisible }
                    ?.let {
                        binding.watermarkCheck.isSelected
                    },
            ),
        )
        // This is the only place a result is set; going back finishes without one.
        setResult(RESULT_OK, intent)
        finish()
    }
}
