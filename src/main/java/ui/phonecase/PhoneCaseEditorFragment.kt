/*
 * Hosts a phone case image editor: when the view is created it chooses where the case image comes
 * from, loads the print assets, builds the edit menu and subscribes to activity-wide view model
 * events. Editing mode records the view's matrix in `originalMatrix`. Later gestures, flips and
 * resets compare against it to tint the apply button, and cancel restores it. `finishEdit` runs a
 * fixed chain: region check, render, transparency check, snapshot, layer bitmap and transform,
 * then it fires the preview event. `showBottomMenu` is set when an image loads and decides whether
 * the size footer comes back after editing.
 */
package ui.phonecase

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout as onLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.physical_base.model.PhoneCaseCustomize
import com.netease.huajia.physical_editor.ui.ItemSpacingDecoration
import com.netease.huajia.physical_editor.ui.MenuAdapter
import app.common.showToast
import app.ext2.awaitIo
import app.ext2.awaitMain
import app.ext2.launchOnMain
import app.imageloader.ImageLoader
import app.json.JsonHelper
import app.landefen.LandeFenViewModel
import editor.ui.binding.PhoneCaseEditorBinding
import landefen.FilePathSource
import landefen.FlipResetMode
import landefen.ImageSource
import landefen.ImageUrlSource
import landefen.LandeFenTransform
import res.ColorRes as AppColors
import editorres.Strings as AppStrings
import res.ColorRes as CommonColors
import editorres.Strings as CommonStrings
import ui.util.setOnDebouncedClick as setDebouncedClick
import util.hide as hideView
import util.showView
import java.io.File

class PhoneCaseEditorFragment : Fragment() {

    /**
     * Assigned in onCreateView; every other method reads it, so none may run before the view
     * exists.
     */
    private lateinit var binding: PhoneCaseEditorBinding

    /**
     * Scoped to the activity, so the dialog flags and events set here are shared with whatever
     * else observes the same activity-level view model.
     */
    private val viewModel: LandeFenViewModel by activityViewModels()

    /**
     * Snapshot taken by startEditImage; while it is null, syncEditorMatrix and cancelEdit do
     * nothing.
     */
    private var originalMatrix: Matrix? = null

    /**
     * True when the loaded image size matches the print size. The default of true means leaving
     * edit mode before any image has loaded does not show the footer.
     */
    private var showBottomMenu = true

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun applyTextTint() {
        // The accent tint on text and drawable marks the apply button as having something to
        // apply; resetTextColor undoes both.
        val color = (requireContext().getColor(CommonColors.accent))
        binding.apply.setTextColor(color)
        // 设置 drawableLeft
        binding.apply.setCompoundDrawableTintList(ColorStateList.valueOf(color))
    }

    private fun syncEditorMatrix() {
        // No snapshot means editing has not started, so the button colour is left alone.
        val origin = originalMatrix ?: return
        // Matrix equality compares the matrix values, so a gesture that ends back at the starting
        // values turns the button inactive again.
        if (origin != binding.phoneCaseEditorView.currentMatrix()) {
            applyTextTint()
        } else {
            resetTextColor()
        }
    }

    /**
     * 完成编辑，执行区域检查，生成并保存各图层位图
     */
    private fun finishEdit(isFromContinueSubmit: Boolean = false) {
        // Each early return below turns the loading indicator off again before leaving the
        // coroutine.
        viewModel.setLoadingVisible(true)
        launchOnMain(lifecycleScope) {

            // 1. 区域检查（仅在非继续提交且启用时检查）
            if (!isFromContinueSubmit) {
                // The continue path skips this whole check, so a user who goes on after the size
                // warning is not stopped again.
                val isCustomConfigEnabled = viewModel.ralvoTroCustomConfigPayload.checkImageFill
                // `checkImageFill` is nullable here; only an explicit true turns the check on,
                // and null counts as disabled.
                if (isCustomConfigEnabled == true) {
                    val zones = binding.phoneCaseEditorView.getPreviewRegion()
                    val passed = binding.phoneCaseEditorView.checkRegion(zones)
                    if (!passed) {
                        // A failed region check hides loading and raises the size warning flag;
                        // nothing is rendered.
                        awaitIo {
                            viewModel.setLoadingVisible(false)
                            viewModel.sizeWarningDialogShown.value = true
                        }
                        return@launchOnMain
                    }
                }
            }

            // 2. 渲染保存位图
            val phoneCaseBitmap = binding.phoneCaseEditorView.renderPhoneCaseBitmap()
            // A render that returns null ends the flow quietly, with loading hidden and no
            // message.
            if (phoneCaseBitmap == null) {
                awaitIo { viewModel.setLoadingVisible(false) }
                return@launchOnMain
            }
            // The rendered bitmap is stored first and then read back from the view model for the
            // ratio check.
            viewModel.setFallbackBitmap(phoneCaseBitmap)

            // 3. 检查透明像素比例
            val transparentRatio = viewModel.getTransparentRatio(viewModel.getFallbackBitmap()!!)
            // Above 10% transparent pixels the bitmap counts as not covering the case; the notice is
            // shown and nothing is previewed or uploaded. For example, 12,000 transparent of
            // 100,000 pixels gives 0.12 and stops here, while 0.1 exactly passes.
            if (transparentRatio > 0.1f) {
                viewModel.noticeDialogShown.value = true
                awaitIo { viewModel.setLoadingVisible(false) }
                return@launchOnMain
            }

            // 4. 预览截图
            val previewBitmap = binding.phoneCaseEditorView.captureSnapshot()
            // A null snapshot ends the flow like a failed render, and the stored fallback bitmap
            // is kept.
            if (previewBitmap == null) {
                awaitIo { viewModel.setLoadingVisible(false) }
                return@launchOnMain
            }
            viewModel.setPreviewBitmap(previewBitmap)

            // 5. 保存图层图片
            val bitmap = binding.phoneCaseEditorView.imageBitmap
            // The view's source image is taken as the layer bitmap, apart from the rendered case
            // bitmap.
            if (bitmap == null) {
                awaitIo { viewModel.setLoadingVisible(false) }
                return@launchOnMain
            }
            viewModel.setLayerBitmap(bitmap)

            // 6. 记录变换参数
            val initialTransform = binding.phoneCaseEditorView.transform
            // The view's current transform is what is recorded, so flips and gestures applied
            // earlier are included.
            viewModel.setCardInsets(initialTransform)

            // 7. 触发上传
            // On the main thread: the preview event is a LiveData.
            awaitMain {
                // Firing the event and hiding loading happen together, as the last step that only
                // a full pass reaches.
                viewModel.previewReadyEvent.call()
                viewModel.setLoadingVisible(false)
            }
        }
    }

    // 封装加载逻辑
    private fun loadPhoneCaseSource(
        source: ImageUrlSource,
        transform: LandeFenTransform? = null,
        onLoadReady: (() -> Unit)? = null
    ) {
        // Loading stays visible from here until the download fails or the image has been handed to
        // the view.
        viewModel.setLoadingVisible(true)
        ImageLoader.loadFile(
            context = requireContext(),
            data = source.imageUrl,
            onLoadFailed = {
                viewModel.setLoadingVisible(false)
                context?.showToast(getString(CommonStrings.loadFailed))
            }
        ) { file ->
            // On the main thread: setPhoneCaseImage puts the picture into the view and shows or hides the size tip.
            launchOnMain(lifecycleScope) {
                setPhoneCaseImage(file, transform)
                viewModel.setLoadingVisible(false)
                // Runs only after a successful download and setPhoneCaseImage, including when that
                // call rejected the image.
                onLoadReady?.invoke()
            }
        }
    }

    /**
     * 绑定印刷相关数据，加载背景，遮罩和封面
     */
    private fun bindPrintData() {
        // Only the first part and its first print are used. If either is missing, nothing below is
        // bound, so the size, footer tip and all three assets stay unset.
        val firstPart = viewModel.ralvoTroCustomConfigPayload.customize.partList?.getOrNull(0)
        val firstPrint = firstPart?.printList?.getOrNull(0) ?: return

        // 设置手机壳尺寸
        binding.phoneCaseEditorView.setPhoneCaseSize(
            firstPrint.frontUrlAttribute.width, firstPrint.frontUrlAttribute.height
        )

        // 设置底部尺寸提示文案
        val priceFileTip = getString(AppStrings.printSizeFormat).format(
            "${firstPrint.frontUrlAttribute.width}x${firstPrint.frontUrlAttribute.height}PX"
        )
        // For a print of 1200 by 2000 the format receives "1200x2000PX".
        binding.footerBinding.tipText.text = priceFileTip

        // 点击底部提示
        binding.footerBinding.root.setDebouncedClick {
            // The footer click republishes the same tip text so the bleed tip shows exactly what
            // the footer says.
            viewModel.bleedTipText.value = priceFileTip
            viewModel.showBleedTip.value = true
        }

        // 加载背景图
        ImageLoader.loadFile(context = requireContext(), data = firstPrint.backgroundUrl, onLoadFailed = {
            context?.showToast(getString(CommonStrings.loadFailed))
        }, onLoadReady = { file ->
            binding.phoneCaseEditorView.setBackgroundImageFile(file)
        })

        // 加载遮罩图
        ImageLoader.loadFile(context = requireContext(), data = firstPrint.contourUrl, onLoadFailed = {
            context?.showToast(getString(CommonStrings.loadFailed))
        }, onLoadReady = { file ->
            binding.phoneCaseEditorView.setMaskImageFile(file)
        })

        // 加载封面图
        val url = firstPrint.coverUrl
        // Background and mask load unconditionally, while the cover is optional. None of the three
        // loads touches the loading indicator.
        if (!url.isNullOrEmpty()) {
            ImageLoader.loadFile(context = requireContext(), data = url, onLoadFailed = {
                context?.showToast(getString(CommonStrings.loadFailed))
            }, onLoadReady = { file ->
                binding.phoneCaseEditorView.setCoverImageFile(file)
            })
        }
    }

    private fun resetEditorOnLoad() {
        // Both load paths only ask the view model for its guide check; resetEditorOnFallback does
        // the same.
        viewModel.guideCheckEvent.call()
    }

    private fun resetEditorOnFallback() {
        viewModel.guideCheckEvent.call()
    }

    private fun markReplaceImage() {
        // This only raises the menu flag; the picked image arrives later through cropEvent into
        // onSourceChanged.
        viewModel.replaceImageMenuShown.value = true
    }

    private fun startEditImage() {
        // The snapshot comes before the colour reset, because nothing has changed yet at this
        // point.
        originalMatrix = binding.phoneCaseEditorView.currentMatrix()
        resetTextColor()
        setEditingMode(true)
    }

    private fun onSourceChanged(source: ImageSource) {
        // A local file is decoded directly, while a URL goes through the download in
        // loadPhoneCaseSource. Any other source type is ignored.
        if (source is FilePathSource) {
            viewModel.setLoadingVisible(true)
            launchOnMain(lifecycleScope) {
                setPhoneCaseImage(File(source.filePath))
                viewModel.setLoadingVisible(false)
            }
        } else if (source is ImageUrlSource) {
            loadPhoneCaseSource(source, null, null)
        }
    }

    private fun onEditFinished() {
        // Leaving edit mode here keeps the current matrix instead of restoring the snapshot; the
        // result is then submitted.
        setEditingMode(false)
        finishEdit()
    }

    /**
     * Handles the preview click, deciding between closing the tool sub menu and submitting.
     */
    private fun onSubMenuChanged() {
        // While the menu with the tool adapter is visible (editing: setEditingMode shows menuLayout), "preview" only
        // asks to close the sub menu and does not run `finishEdit`.
        if (binding.menuLayout.isVisible && binding.listView.adapter is MenuAdapter) {
            viewModel.closeSubMenuEvent.value = true
        } else {
            finishEdit()
        }
    }

    private fun onRedoRequested() {
        // Passing true skips the region check, so the flow starts at rendering.
        finishEdit(true)
    }

    private fun adjustAspectRatio(view: View) {
        // Float division on the editor view size. Width 1000 and height 1600 give 1.6, so the
        // container gets 2:3; height 900 gives 0.9, so it gets 1:1. Ratios from 1 to 1.5 keep the
        // layout ratio. A 0 by 0 view gives NaN and matches neither case.
        when {
            binding.phoneCaseEditorView.height.toFloat() / binding.phoneCaseEditorView.width > 1.5f -> {
                binding.phoneCaseEditorContainer.layoutParams = (binding.phoneCaseEditorContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                    dimensionRatio = "2:3"
                }
            }

            binding.phoneCaseEditorView.height.toFloat() / binding.phoneCaseEditorView.width < 1f -> {
                binding.phoneCaseEditorContainer.layoutParams = (binding.phoneCaseEditorContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                    dimensionRatio = "1:1"
                }
            }
        }
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun resetTextColor() {
        // A null tint list clears the accent tint that applyTextTint set on the drawable.
        binding.apply.setTextColor((requireContext().getColor(AppColors.inactive)))
        // 设置 drawableLeft
        binding.apply.setCompoundDrawableTintList(null)
    }

    private suspend fun setPhoneCaseImage(
        imageFile: File,
        transform: LandeFenTransform? = null
    ) {
        // 尺寸比例
        val ensureSizeRatio = viewModel.isWithinAspectLimit(imageFile)
        // A true result means the image is too small, so the name reads the opposite way round.
        val ensureFileSize = viewModel.isSmallImage(imageFile)

        // 载入图片
        if (ensureSizeRatio && !ensureFileSize) {
            // The view only gets the file when the aspect ratio is allowed and the image is not
            // too small; otherwise only a toast follows.
            binding.phoneCaseEditorView.loadImageFile(imageFile, transform)
        }

        // The aspect ratio is checked first, so an image that fails both checks shows only the
        // aspect message.
        if (!ensureSizeRatio) {
            context?.showToast(getString(AppStrings.aspectRatioInvalid))
        } else if (ensureFileSize) {
            context?.showToast(getString(AppStrings.imageTooSmall))
        }

        // Computed even for a rejected image, by comparing the file with the view's case image
        // size, so the footer reflects the last file tried.
        showBottomMenu = viewModel.isSizeMatching(imageFile, binding.phoneCaseEditorView.getPhoneCaseImageSize().width, binding.phoneCaseEditorView.getPhoneCaseImageSize().height)

        // When the size matches, the footer is made invisible but keeps its space; otherwise it is
        // shown, so the required size tip is seen.
        if (showBottomMenu) {
            // isInvisible keeps the footer's space, so the layout does not shift when it is
            // hidden.
            binding.footerBinding.root.isInvisible = true
        } else {
            binding.footerBinding.root.showView()
        }
    }

    private fun setupRecyclerView() {
        // 初始化适配器
        val adapter = MenuAdapter { tool ->
            onEditorToolSelected(tool)
        }
        // 初始化RecyclerView
        binding.listView.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.HORIZONTAL,
            false
        )
        // Every end of a drag or pinch re-checks the matrix so the apply button tint follows the
        // change.
        binding.phoneCaseEditorView.setOnEditGestureEnd {
            onEditGestureEnd()
        }
        // Removing index 0 once per decoration present empties the list, so a repeated setup does
        // not stack spacing.
        repeat(binding.listView.itemDecorationCount) {
            binding.listView.removeItemDecorationAt(0)
        }
        binding.listView.addItemDecoration(
            ItemSpacingDecoration(
                requireContext()
            )
        )
        binding.listView.adapter = adapter
        binding.cancel.setDebouncedClick {
            cancelEdit()
        }
        // Apply only leaves edit mode with the current matrix; submitting happens elsewhere
        // through finishEdit.
        binding.apply.setDebouncedClick {
            applyEdit()
        }
    }

    /**
     * 处理编辑菜单工具项的点击选择事件
     */
    private fun onEditorToolSelected(item: FlipResetMode) {
        // Flip and reset both change the matrix, so both re-sync the button tint afterwards.
        when (item) {
            FlipResetMode.FLIP -> {
                binding.phoneCaseEditorView.flip()
                syncEditorMatrix()
            }

            FlipResetMode.RESET -> {
                binding.phoneCaseEditorView.reset()
                syncEditorMatrix()
            }
        }
    }

    /**
     * 处理图片编辑手势操作结束的回调事件
     */
    private fun onEditGestureEnd() {
        syncEditorMatrix()
    }

    /**
     * 取消图片编辑
     */
    private fun cancelEdit() {
        // The snapshot is not cleared here; it stays until the next startEditImage replaces it.
        originalMatrix?.let { binding.phoneCaseEditorView.restoreMatrix(it) }
        setEditingMode(false)
    }

    /**
     * 确认图片编辑
     */
    private fun applyEdit() {
        setEditingMode(false)
    }

    /**
     * The editor view's own mode is switched before the menus so that both agree.
     */
    private fun setEditingMode(enable: Boolean) {
        binding.phoneCaseEditorView.setEditingMode(enable)
        if (enable) {
            binding.menuLayout.showView()
            binding.subMenuLayout.hideView()
            // The footer is always hidden while editing, whatever showBottomMenu says.
            binding.footerBinding.root.isInvisible = true
        } else {
            binding.subMenuLayout.showView()
            binding.menuLayout.hideView()
            // The footer is made invisible while editing and is shown again afterwards only when
            // the size did not match, so a matching image keeps it invisible.
            if (!showBottomMenu) {
                binding.footerBinding.root.showView()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container; the fragment manager adds the returned root itself.
        binding = PhoneCaseEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 解析已有定制数据
        val customize = JsonHelper.fromString(viewModel.getLaunchArgs().customize ?: "", PhoneCaseCustomize::class.java)

        // 加载手机壳图片
        when {
            // Order of precedence: an initial source from the view model, then the saved
            // customisation with its transform, then only the guide check.
            viewModel.initialImageSource != null -> {
                loadPhoneCaseSource(
                    source = viewModel.initialImageSource as ImageUrlSource,
                    transform = null,
                    onLoadReady = { resetEditorOnLoad() })
            }

            // The saved size, position, rotation and horizontal flip are rebuilt into a transform
            // and applied when the original URL loads.
            customize != null -> {
                loadPhoneCaseSource(
                    source = ImageUrlSource(customize.originUrl),
                    transform = LandeFenTransform(
                        customize.w,
                        customize.h,
                        customize.x,
                        customize.y,
                        customize.rotate,
                        customize.isHorizontalFlipped
                    ),
                    onLoadReady = { resetEditorOnFallback() }
                )
            }

            else -> viewModel.guideCheckEvent.call()
        }

        // 后续初始化
        bindPrintData()
        binding.countText.text = getString(AppStrings.phoneCaseEditorTitle)
        // Runs after bindPrintData, so the menu and the cancel and apply handlers are wired after
        // the print assets start loading.
        setupRecyclerView()
        binding.replaceImage.setDebouncedClick {
            markReplaceImage()
        }
        binding.editImage.setDebouncedClick {
            startEditImage()
        }
        // All four observers use the view lifecycle, so they stop when the view is destroyed and
        // resubscribe with a new view.
        viewModel.cropEvent.observe(viewLifecycleOwner) { source -> onSourceChanged(source) }
        viewModel.cartEvent.observe(viewLifecycleOwner) { onEditFinished() }
        viewModel.previewClickEvent.observe(viewLifecycleOwner) { onSubMenuChanged() }
        viewModel.continueEvent.observe(viewLifecycleOwner) { onRedoRequested() }
        // doOnLayout runs once, either after the next layout or at once if the view is already
        // laid out, so the editor view has a real size when the ratio is read.
        binding.phoneCaseEditorContainer.onLayout {
            adjustAspectRatio(it)
        }
    }
}
