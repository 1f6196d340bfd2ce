/*
 * Runs a full-screen image viewer. Launch arguments from the intent are copied into
 * ImageViewerViewModel, a ViewPager backed by ImageViewerAdapter shows the pages, and Compose
 * layers above it draw the background, top bar, indicator and loading dialog. The view model's
 * LiveData is the shared state: pager swipes, scale changes and indicator taps write page index
 * and overlay visibility into it, and observers push those values back to the pager and overlays.
 * On entry a transition plays and the background fades in, and the overlays compose only after
 * that fade ends. Saving goes through Coil's disk cache or FileDownloader, then MediaSaver.
 */
package com.netease.huajia.image_viewer_app

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.net.toFile
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.image.Avatar
import coreui.CoreActivity
import coil.imageLoader
import compose.withAlpha
import com.netease.huajia.core.model.android_config.ImageViewerConfig
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import app.repository2.ConfigRepository
import app.ext2.launchOn as launchTask
import app.ext2.awaitMain as withMainContext
import databinding.ActivityLatestImageViewerBinding
import com.netease.huajia.app.dialog.showLoadingDialog as LoadingDialog
import download.FileDownloader
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.nav.ActivityNavigator
import app.route.ImageViewerLauncher
import app.text2.UserName
import app.storage.album.MediaSaver as FileSaver
import app.common.showToast
import app.theme.AppTheme
import theme.ThemeTokens
import app.imageviewer.ImageViewerBottomIndicator
import app.imageviewer.ImageViewerViewModel
import java.io.File
import java.io.IOException
import com.netease.huajia.R as FilesR
import com.netease.huajia.R as IconsR
import com.netease.huajia.R as ResourcesR
import com.netease.huajia.R as ViewerR

open class LatestImageViewerActivity : CoreActivity() {
    companion object

    /**
     * View binding created in onCreate; every view reference below goes through it, so nothing may
     * touch it before setContentView.
     */
    private lateinit var binding: ActivityLatestImageViewerBinding
    private lateinit var imageViewerAdapter: ImageViewerAdapter
    /**
     * Set from the launch arguments; when non-null the top bar shows this user's avatar and name
     * instead of the page counter.
     */
    private var user: BasicUser? = null
    private var imageTitle: String? = null

    // true while an enter or exit transition is running
    private var exiting = false
    /**
     * Open so a subclass can supply its own view model; all page, list and flag state lives here
     * rather than in the activity.
     */
    protected open val viewModel: ImageViewerViewModel by viewModels()
    /**
     * Read once from the launching intent and cached; null when no arguments were passed, in which
     * case the list, user and flags keep their defaults.
     */
    protected open val launchParams: ImageViewerLauncher.ImageViewerArgs? by lazy {
        ActivityNavigator.getBinderArgs<ImageViewerLauncher.ImageViewerArgs>(intent)
    }
    private val placeholderEnabled = true
    private val dismissAllowed = true
    /**
     * Compose state so the setContent blocks recompose when it flips; set true by
     * BackgroundBlock's first composition and false at the start of an exit.
     */
    private var backgroundVisible by mutableStateOf(false)
    /**
     * Set once the background alpha animation finishes; together with backgroundVisible it gates
     * the float layout, page extras and dialog layers, so overlays appear only after the fade-in.
     */
    private var toolbarVisible by mutableStateOf(false)

    /**
     * The pending image is recorded in onDownloadClick before the download starts, so the callback
     * knows which file name to save under; it is cleared afterwards, so later callbacks with no
     * pending image are ignored.
     */
    private val shareHelper by lazy {
        FileDownloader(this, onDownloaded = { uri ->
            val pendingImage = viewModel.pendingDownload.value
            if (pendingImage != null) {
                lifecycleScope.launch {
                    saveFile(uri.toFile(), pendingImage.fileName ?: "") {}
                }
                viewModel.pendingDownload.value = null
            }
        })
    }

    /**
     * Drag-to-dismiss needs both the per-launch flag and the remote image viewer config; evaluated
     * once on first use.
     */
    private val dragDismissEnabled by lazy {
        (launchParams?.enabledVerticalDragToClosePage ?: false) &&
            ImageViewerConfig.isUseDragDismissEnabled(ConfigRepository.androidConfig?.imageViewer)
    }

    /**
     * Falls back to the plain transition when the launch arguments carry none, so duration lookups
     * never see null.
     */
    private val transitionState: ImageViewerLauncher.TransitionAnim
        get() = launchParams?.transitionAnim ?: ImageViewerLauncher.TransitionAnimNone

    protected open fun isDismissAllowed() = dismissAllowed

    protected open fun isPlaceholderEnabled() = placeholderEnabled

    protected open fun getImageTitle(): String? = imageTitle

    override fun shouldFitSystemWindows() = false

    /**
     * Cached images are copied straight from Coil's disk cache; otherwise the image is remembered
     * as pending and fetched by FileDownloader, whose callback in shareHelper does the save. A
     * position outside the list does nothing.
     */
    open fun onDownloadClick(position: Int) {
        val image = viewModel.imageList.value?.getOrNull(position) ?: return
        if (image.isCached) {
            saveCachedImage(position)
            return
        }
        viewModel.pendingDownload.value = image
        shareHelper.download(image.url ?: "", image.fileName ?: "")
    }

    /**
     * Passes itself as the permission-granted callback, so after the user grants storage
     * permission the same save is run again for this position.
     */
    open fun saveCachedImage(position: Int) {
        viewModel.imageList.value?.get(position)?.let { image ->
            launchTask(lifecycleScope) {
                checkAndSaveFileFromCoilCache(image.url ?: "", image.fileName ?: "") {
                    saveCachedImage(position)
                }
            }
        }
    }

    open fun onExtraActionClick(position: Int) {}

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        exitWithAnimation {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge drawing, matching shouldFitSystemWindows returning false, so the black
        // background and top bar can extend under the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = ActivityLatestImageViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // First access of the lazy helper, so the downloader is created and registered here during
        // onCreate.
        shareHelper.register(this)
        // The view model must be filled before initView, because initView reads the list and page
        // index to set up the pager.
        launchParams?.let {
            viewModel.imageList.value = it.imageList
            user = it.user
            viewModel.pageIndex.value = it.initialPosition
            viewModel.indicatorVisible.value = it.showBottomIndicator
            viewModel.exitOnTap.value = it.exitIfSingleClick
        }
        initView()
    }

    private fun initView() {
        binding.composeBackground.setContent {
            BackgroundBlock()
        }
        // The tap callback either closes the viewer (exitIfSingleClick) or toggles the overlays.
        // The scale callback is ignored unless it comes from the current page; zooming in hides
        // the overlays and returning to initial scale shows them, e.g. a pinch on page 2 while
        // page 3 is shown changes nothing.
        imageViewerAdapter = ImageViewerAdapter(launchParams?.enableVideoFirstFramePreview ?: false, {
            if (viewModel.exitOnTap.value) {
                exitWithAnimation {
                    finish()
                }
            } else {
                val visible = viewModel.visible.value ?: false
                viewModel.visible.value = !visible
            }
        }) onScaleChanged@{ imageData, imageScaleInfo ->
            val currentIndex = viewModel.pageIndex.value ?: return@onScaleChanged
            if (imageData != viewModel.imageList.value?.getOrNull(currentIndex)) return@onScaleChanged
            updateCanDragDismiss()
            val initialScale = imageScaleInfo.isInitialScale
            val floatLayoutVisible = viewModel.visible.value ?: false
            if (initialScale && !floatLayoutVisible) {
                viewModel.visible.value = true
            } else if (!initialScale && floatLayoutVisible) {
                viewModel.visible.value = false
            }
        }
        val viewPagerImages = binding.viewPagerImages
        viewPagerImages.adapter = imageViewerAdapter
        viewPagerImages.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) = Unit

            // Keeps the view model index in step with swipes, and re-checks drag-dismiss because
            // the new page may be zoomed.
            override fun onPageSelected(position: Int) {
                viewModel.pageIndex.value = position
                updateCanDragDismiss()
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        })
        // Images are handed to the adapter before currentItem is set, so the starting position is
        // applied against a filled adapter rather than an empty one.
        imageViewerAdapter.setImages(viewModel.imageList.value ?: emptyList())
        viewPagerImages.currentItem = viewModel.pageIndex.value ?: 0
        if (dragDismissEnabled) {
            binding.transitionLayout.setDragReboundAnimationDuration(100L)
            binding.transitionLayout.setOnDragDismissListener(object : DragDismissLayout.DragDismissListener {
                override fun onDragProgress(progress: Float) {
                    // Fades the whole screen to at most half transparency while dragging; e.g.
                    // progress 0.6 gives alpha 1 - 0.3 = 0.7.
                    binding.root.alpha = 1 - progress * 0.5f
                }

                override fun onDragReleased(shouldDismiss: Boolean) {
                    if (shouldDismiss) {
                        exitWithAnimation {
                            finish()
                        }
                    } else {
                        // A drag released short of dismissal restores the overlays and animates
                        // alpha back to 1 over 100 ms.
                        viewModel.visible.value = true
                        binding.root.animate().alpha(1f).setDuration(100L)
                    }
                }

                override fun onDragStarted() {
                    viewModel.visible.value = false
                }
            })
        }
        // Runs before the overlay layers are set up; it marks a transition as running, which
        // blocks drag-dismiss until the enter animation ends.
        playTransition(true)
        binding.composeFloatLayout.setContent {
            if (backgroundVisible && toolbarVisible) {
                FloatLayoutContent()
            }
        }
        binding.composePageExtras.setContent {
            if (backgroundVisible && toolbarVisible) {
                AppTheme(true) {
                    PageContentExtrasBlock()
                }
            }
        }
        binding.composeDialog.setContent {
            if (backgroundVisible && toolbarVisible) {
                DialogBlock()
            }
        }
        // Later list changes are pushed to the adapter; the index observer moves the pager without
        // animation only when the index came from elsewhere, such as the bottom indicator, and
        // refreshes the download and extra-action flags for that image.
        viewModel.imageList.observe(this) { imageViewerAdapter.setImages(it) }
        viewModel.pageIndex.observe(this) { index ->
            val image = viewModel.imageList.value?.getOrNull(index) ?: return@observe
            if (binding.viewPagerImages.currentItem != index) {
                binding.viewPagerImages.setCurrentItem(index, false)
            }
            viewModel.currentDownloadable.value = image.canDownload == true
            viewModel.extraActionVisible.value = image.canEdit
        }
    }

    /**
     * Drag-dismiss is allowed only when the feature is enabled, the current page is at its initial
     * scale and no transition is running; a missing page or index counts as not at initial scale.
     */
    private fun updateCanDragDismiss() {
        val index = viewModel.pageIndex.value
        val initialScale = if (index != null) {
            imageViewerAdapter.getPage(index)?.scaleInfo?.isInitialScale == true
        } else {
            false
        }
        binding.transitionLayout.setCanDragDismiss(dragDismissEnabled && initialScale && !exiting)
    }

    /**
     * Finds the image the viewer was opened on within the current list, which may have changed
     * since launch, and selects it so the exit animation returns to that thumbnail. Returns false
     * when there are no arguments, the launch image or list is missing, or the image is no longer
     * in the list.
     */
    private fun syncCurrentIndexWithLaunchImage(): Boolean {
        val params = launchParams ?: return false
        val launchImage = params.imageList.getOrNull(params.initialPosition) ?: return false
        val images = viewModel.imageList.value ?: return false
        val index = images.indexOfFirst { it == launchImage }
        if (index == -1) return false
        if (viewModel.pageIndex.value != index) {
            viewModel.pageIndex.value = index
        }
        return true
    }

    private suspend fun checkAndSaveFileFromCoilCache(
        key: String,
        fileName: String,
        onPermissionGranted: () -> Unit,
    ): Boolean {
        // Coil keys disk cache entries by the image URL; no entry means the image was never cached
        // and nothing is saved. The snapshot is closed by use after the save.
        val snapshot = imageLoader.diskCache?.get(key) ?: return false
        return snapshot.use {
            val file = it.data.toFile()
            saveFile(file, fileName, onPermissionGranted)
        }
    }

    private suspend fun saveFile(
        tempFile: File,
        fileNameHint: String,
        onPermissionGranted: () -> Unit,
    ): Boolean {
        // Returns true on success and also when permission was permanently refused, since that
        // case is handled with a toast; only an IOException yields false. The success toast
        // appears only when MediaSaver returns a non-null result.
        return try {
            val result = FileSaver.saveFile(
                this@LatestImageViewerActivity,
                tempFile,
                fileNameHint,
                getString(FilesR.string.storage_permission_rationale),
                onPermissionGranted,
            )
            if (result != null) {
                withMainContext {
                    showToast(getString(ViewerR.string.image_saved))
                }
            }
            true
        } catch (e: PermissionNeverAskException) {
            e.printStackTrace()
            withMainContext {
                showToast(getString(ResourcesR.string.permission_denied))
            }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    private fun playTransition(
        enter: Boolean,
    ) {
        // Set for enter and exit alike; only the enter paths clear it when their animation ends,
        // so after an exit starts drag-dismiss stays off and exitWithAnimation will not start the
        // configured exit again.
        exiting = true
        updateCanDragDismiss()
        if (ImageViewerConfig.isUseThumbnailCropRectTranslationAnimEnabled(ConfigRepository.androidConfig?.imageViewer)) {
            playConfiguredTransition(enter) {
                exiting = false
                updateCanDragDismiss()
            }
            return
        }
        val view: View = binding.transitionLayout
        // Fallback transition without thumbnail geometry: enter grows from half size to full, exit
        // shrinks back to half size and fades to transparent.
        if (enter) {
            view.scaleX = 0.5f
            view.scaleY = 0.5f
            view.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(ImageViewerLauncher.TransitionAnimNone.enterDuration)
                .withEndAction {
                    exiting = false
                    updateCanDragDismiss()
                }
            return
        }
        view.animate()
            .alpha(0f)
            .scaleX(0.5f)
            .scaleY(0.5f)
            .setDuration(ImageViewerLauncher.TransitionAnimNone.exitDuration)
    }

    private fun playConfiguredTransition(
        enter: Boolean,
        onEnterAnimationEnd: () -> Unit,
    ) {
        // Enter animates from the screen center, a thumbnail's center point, or the thumbnail's
        // crop rect and corners. Exit first reselects the launch image so the reverse animation
        // lands on its thumbnail; for the rect variant a zoomed page is also scaled back over the
        // exit duration so its frame matches the crop rect.
        when (val transition = transitionState) {
            is ImageViewerLauncher.TransitionAnimNone -> {
                if (enter) {
                    binding.transitionLayout.showFromCenter(
                        transition.enterDuration,
                        transition.exitDuration,
                        onEnterAnimationEnd
                    )
                } else {
                    binding.transitionLayout.hide()
                }
            }

            is ImageViewerLauncher.TransitionAnimByCenterPos -> {
                if (enter) {
                    binding.transitionLayout.showFromPoint(
                        transition.thumbnailLayoutCenterPos,
                        transition.enterDuration,
                        transition.exitDuration,
                        onEnterAnimationEnd
                    )
                } else {
                    syncCurrentIndexWithLaunchImage()
                    binding.transitionLayout.hide()
                }
            }

            is ImageViewerLauncher.TransitionAnimByRect -> {
                if (enter) {
                    binding.transitionLayout.showFromThumbnail(
                        transition.thumbnailLayoutCenterPos,
                        transition.thumbnailCropRect,
                        transition.thumbnailScaleXAfterCrop,
                        transition.thumbnailScaleYAfterCrop,
                        transition.thumbnailCornerRadius,
                        transition.originalImageWidth,
                        transition.originalImageHeight,
                        transition.enterDuration,
                        transition.exitDuration,
                        onEnterAnimationEnd
                    )
                } else {
                    if (syncCurrentIndexWithLaunchImage()) {
                        val page = viewModel.pageIndex.value?.let { imageViewerAdapter.getPage(it) }
                        if (page != null) {
                            val scaleInfo = page.scaleInfo
                            if (scaleInfo != null && scaleInfo.isScaleChanged) {
                                page.resetScale(transition.exitDuration)
                            }
                        }
                    }
                    binding.transitionLayout.hide()
                }
            }
        }
    }

    /**
     * With dismissal disabled the callback runs at once. Otherwise the callback runs after the
     * transition's exit duration, so the animation is seen before finishing. Outside the
     * configured path, an exit requested before the background and toolbar are both shown is
     * ignored.
     */
    protected fun exitWithAnimation(doExit: () -> Unit) {
        if (!isDismissAllowed()) {
            doExit()
            return
        }
        if (ImageViewerConfig.isUseThumbnailCropRectTranslationAnimEnabled(ConfigRepository.androidConfig?.imageViewer) && !exiting) {
            backgroundVisible = false
            playTransition(false)
            // finish only after the exit animation has played
            lifecycleScope.launch {
                delay(transitionState.exitDuration)
                doExit()
            }
            return
        }
        if (backgroundVisible && toolbarVisible) {
            backgroundVisible = false
            playTransition(false)
            lifecycleScope.launch {
                delay(transitionState.exitDuration)
                doExit()
            }
        }
    }

    @Composable
    private fun BackgroundBlock() {
        AppTheme(true) {
            // Fades in over backgroundDuration and out over exitDuration. The finished listener
            // makes the toolbar visible once the fade ends; the LaunchedEffect starts the fade on
            // first composition.
            val targetAlpha = if (backgroundVisible) 1f else 0f
            val transition = transitionState
            val alpha by animateFloatAsState(
                targetValue = targetAlpha,
                animationSpec = tween(
                    durationMillis = (if (backgroundVisible) {
                        transition.backgroundDuration
                    } else {
                        transition.exitDuration
                    }).toInt()
                ),
                label = "alpha",
                finishedListener = { toolbarVisible = true },
            )
            LaunchedEffect(Unit) {
                backgroundVisible = true
            }
            Spacer(
                Modifier
                    .fillMaxSize()
                    .background(Color.Black.withAlpha(alpha))
            )
        }
    }

    @Composable
    private fun FloatLayoutContent() {
        // Nothing is drawn until the list has a value; overlay visibility defaults to true before
        // the view model has one.
        viewModel.imageList.observeAsState().value ?: return
        val floatLayoutVisible by viewModel.visible.observeAsState(true)
        if (floatLayoutVisible) {
            AppTheme(true) {
                Box(Modifier.fillMaxSize()) {
                    TopBar()
                    Column(
                        modifier = Modifier.align(Alignment.BottomCenter),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        if (viewModel.indicatorVisible.value) {
                            BottomImageIndicator()
                        }
                        BottomBar()
                    }
                }
            }
        }
    }

    @Composable
    private fun BottomImageIndicator() {
        val images = viewModel.imageList.observeAsState().value ?: return
        val currentIndex = viewModel.pageIndex.observeAsState().value ?: 0
        // postValue lets the index observer move the pager to the tapped thumbnail.
        ImageViewerBottomIndicator(images, currentIndex, launchParams?.enableVideoFirstFramePreview ?: false) { index ->
            viewModel.pageIndex.postValue(index)
        }
    }

    @Composable
    private fun TopBar() {
        val actionPaddingValues = PaddingValues(horizontal = 8.dp, vertical = 12.dp)
        val currentIndex = viewModel.pageIndex.observeAsState(0)
        val images = viewModel.imageList.observeAsState().value
        val moreVisible = viewModel.moreVisible.value
        val downloadEnabled = viewModel.downloadEnabled.value
        val currentDownloadable = viewModel.currentDownloadable.value
        val extraActionVisible = viewModel.extraActionVisible.value
        val currentImage = images?.getOrNull(currentIndex.value)
        Box(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.Black.copy(alpha = 0.5f))
                .padding(horizontal = 4.dp)
        ) {
            Image(
                painter = painterResource(IconsR.drawable.ic_back),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .clickable { onBackPressed() }
                    .padding(actionPaddingValues),
            )
            Box(Modifier.align(Alignment.Center)) {
                // Title priority: the uploader when a user was passed, else the page counter when
                // placeholders are on, else a non-blank image title. E.g. index 2 of 5 images
                // shows "3 / 5" with narrow no-break spaces.
                if (user != null) {
                    Row(
                        modifier = Modifier.padding(horizontal = 80.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Avatar(
                            url = user?.avatar,
                            size = 24.dp,
                            modifier = Modifier.align(Alignment.CenterVertically),
                            spacePadding = PaddingValues(end = 8.dp),
                            frameBackgroundUrl = user?.avatarFrame,
                            withFrame = true,
                        )
                        UserName(
                            user = user,
                            color = ThemeTokens.colors.text.primary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = ThemeTokens.typography.subtitle,
                        )
                    }
                } else if (isPlaceholderEnabled()) {
                    Text(
                        text = "${currentIndex.value + 1}\u202f/\u202f${images?.size}",
                        color = ThemeTokens.colors.text.primary,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.titleMedium,
                    )
                } else if (!getImageTitle().isNullOrBlank()) {
                    Text(
                        text = getImageTitle()!!,
                        color = ThemeTokens.colors.text.primary,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
            Row(
                modifier = Modifier.align(Alignment.CenterEnd),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TopBarActionLeadingExtraBlock(actionPaddingValues)
                // Download shows only when downloads are enabled overall and the current image
                // allows it; the index observer refreshes the per-image flag on every page change.
                if (downloadEnabled && currentDownloadable) {
                    Image(
                        painter = painterResource(ViewerR.drawable.ic_download),
                        contentDescription = "",
                        modifier = Modifier
                            .padding()
                            .clickable { onDownloadClick(currentIndex.value) }
                            .padding(actionPaddingValues),
                    )
                }
                if (extraActionVisible) {
                    Image(
                        painter = painterResource(ViewerR.drawable.ic_extra_action),
                        contentDescription = "",
                        modifier = Modifier
                            .clickable { onExtraActionClick(currentIndex.value) }
                            .padding(actionPaddingValues),
                    )
                }
                if (moreVisible) {
                    Image(
                        painter = painterResource(IconsR.drawable.ic_more),
                        contentDescription = "",
                        modifier = Modifier
                            .clickable { viewModel.moreMenuShown.value = true }
                            .padding(actionPaddingValues),
                    )
                }
                TopBarEndExtraBlock()
            }
        }
    }

    @Composable
    private fun DialogBlock() {
        AppTheme(true) {
            LoadingDialog(viewModel.downloading.value)
        }
    }

    /**
     * Empty slots for subclasses: extra actions before and after the built-in top bar buttons, a
     * bottom bar, and page-level extras drawn above the pager.
     */
    @Composable
    open fun TopBarActionLeadingExtraBlock(actionPaddingValues: PaddingValues) {
    }

    @Composable
    open fun TopBarEndExtraBlock() {
    }

    @Composable
    open fun BottomBar() {
    }

    @Composable
    open fun PageContentExtrasBlock() {
    }
}
