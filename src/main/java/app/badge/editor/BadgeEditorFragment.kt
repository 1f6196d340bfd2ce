/*
 * Runs a badge editor screen: it loads a picture from the launch source or a saved draft, gives
 * the editor view its print size and overlay images, and turns the edited result into bitmaps
 * stored in the shared LandeFenViewModel. ViewModel events (crop, cart, preview click) drive image
 * loading and the export in finishEdit, a coroutine that renders, may add a shadow, may compare
 * two sides, then publishes everything. Edit mode swaps the menus: startEditing records the view's
 * matrix in originalMatrix, which refreshEditTint compares against and onCancelEdit restores.
 * panelVisible is set after each accepted image and decides whether the size tip reappears when
 * edit mode ends.
 */
package app.badge.editor

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.huajia.physical_base.model.BadgeCustomize
import com.netease.huajia.physical_editor.ui.ItemSpacingDecoration
import com.netease.huajia.physical_editor.ui.MenuAdapter
import res.ColorRes
import editorres.Strings as CommonStrings
import app.ext2.awaitIo
import app.ext2.awaitMain
import app.ext2.launchOnMain
import editor.ui.binding.BadgeEditorBinding
import app.imageloader.ImageLoader
import app.image2.ImageUrlBuilder
import java.io.File
import app.json.JsonHelper
import landefen.FilePathSource
import landefen.FlipResetMode
import landefen.ImageUrlSource
import landefen.LandeFenTransform
import app.json2.PrintProductType
import res.ColorRes as AppColors
import editorres.Strings as AppStrings
import app.common.showToast
import app.landefen.LandeFenViewModel
import util.hide as gone
import util.hide
import com.netease.huajia.utils.onClick
import util.showView as visible

class BadgeEditorFragment : Fragment() {

    /**
     * Scoped to the activity, so its events, flags and bitmaps outlive this fragment's view.
     */
    private val viewModel: LandeFenViewModel by activityViewModels()

    /**
     * Assigned in onCreateView; any use before that throws.
     */
    private lateinit var binding: BadgeEditorBinding

    // ========== 用于编辑模式的状态管理 ==========
    private var originalMatrix: Matrix? = null

    // 图片尺寸与印刷尺寸匹配时为 true，此时不展示尺寸提示
    private var panelVisible: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, because the fragment manager attaches the root returned
        // here.
        binding = BadgeEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null customize payload is passed on as an empty string, and a null parse result then
        // counts as having no draft.
        val json = viewModel.getLaunchArgs().customize ?: ""
        val customize = JsonHelper.fromString(json, BadgeCustomize::class.java)
        // The launch's image takes precedence over the saved draft, and the draft's
        // transform is not applied to it.
        if (viewModel.initialImageSource != null) {
            // The cast assumes the launch source is an ImageUrlSource, and no transform is passed,
            // so the picture gets the view's default placement. guideCheckEvent fires only after a
            // successful load, never on failure.
            loadImageUrlSource(viewModel.initialImageSource as ImageUrlSource) {
                viewModel.guideCheckEvent.call()
            }
        } else if (customize != null) {
            // Rebuilds the draft's size, position, rotation and flip so the view restores the
            // saved layout on the draft's original url.
            loadImageUrlSource(
                source = ImageUrlSource(customize.originUrl),
                landeFenTransform = LandeFenTransform(
                    w = customize.w,
                    h = customize.h,
                    x = customize.x,
                    y = customize.y,
                    rotate = customize.rotate,
                    isHorizontalFlipped = customize.isHorizontalFlipped
                )
            ) {
                viewModel.guideCheckEvent.call()
            }
        } else {
            // With neither source there is nothing to load, so the guide check fires at once.
            viewModel.guideCheckEvent.call()
        }
        // Gives the view its badge size, which setBadgeImage later reads to decide whether the
        // size tip shows.
        bindPrintData()
        binding.titleView.text = getString(AppStrings.badgeEditorTitle)
        setupRecyclerViews()

        // Only sets a ViewModel flag; this fragment does not show the menu itself.
        binding.replaceImage.onClick {
            viewModel.replaceImageMenuShown.value = true
        }
        binding.editImage.onClick {
            startEditing()
        }

        // A local file is put into the view directly, while a url is downloaded first through
        // loadImageUrlSource. Other source types are ignored.
        viewModel.cropEvent.observe(viewLifecycleOwner) { imageSource ->
            if (imageSource is FilePathSource) {
                viewModel.setLoadingVisible(true)
                // On the main thread: setBadgeImage puts the picture into the view and shows or hides the size tip.
                lifecycleScope.launchOnMain {
                    setBadgeImage(File(imageSource.filePath))
                    viewModel.setLoadingVisible(false)
                }
            } else if (imageSource is ImageUrlSource) {
                loadImageUrlSource(imageSource)
            }
        }
        // Leaves edit mode without restoring originalMatrix, so the current edit is kept, as with
        // onApplyEdit, before the export runs.
        viewModel.cartEvent.observe(viewLifecycleOwner) {
            setEditingMode(false)
            finishEdit()
        }
        viewModel.previewClickEvent.observe(viewLifecycleOwner) {
            // 子菜单展开时先交由 ViewModel 处理，不直接完成编辑
            if (binding.subMenuLayout.visibility == View.VISIBLE && binding.listView.adapter is MenuAdapter) {
                viewModel.closeSubMenuEvent.value = true
                return@observe
            }
            // Without an open sub menu, a preview click runs the same export as the cart event but
            // stays in whatever mode is active.
            finishEdit()
        }
    }


    /**
     * Turns the loading indicator on and must turn it off on every exit; each early return does so
     * inside awaitMain.
     */
    private fun finishEdit() {
        viewModel.setLoadingVisible(true)
        lifecycleScope.launchOnMain {
            // When the config requires a filled image and the view has none, a notice dialog is
            // shown instead of exporting.
            if (viewModel.ralvoTroCustomConfigPayload.checkImageFill == true && !binding.badgeEditorView.hasImage()) {
                awaitMain {
                    viewModel.setLoadingVisible(false)
                    viewModel.noticeDialogShown.value = true
                }
                return@launchOnMain
            }
            var renderedBitmap: Bitmap? = null
            // For BADGE, the ViewModel renders from the view's transform and a mask composed at
            // the view's size. setReady receives true only when that render returned null.
            if (viewModel.productType == PrintProductType.BADGE) {
                // The overlay is composed at the view's width and height.
                viewModel.setCardInsets(
                    binding.badgeEditorView.transform
                )
                viewModel.setOverlayBitmap(
                    binding.badgeEditorView.composeMaskBitmap(
                        binding.badgeEditorView.width,
                        binding.badgeEditorView.height
                    )
                )
                renderedBitmap = viewModel.render(requireContext())
                viewModel.setReady(renderedBitmap == null)
            }
            // Fallback for other product types, or when render returned null: the view's own
            // preview becomes the result.
            if (renderedBitmap == null) {
                val previewBitmap = binding.badgeEditorView.savePreview()
                if (previewBitmap == null) {
                    awaitMain {
                        viewModel.setLoadingVisible(false)
                    }
                    return@launchOnMain
                }
                renderedBitmap = previewBitmap

                // The shadow url comes from the first print entry of the first part; any missing
                // level yields null and the overlay is skipped.
                val shadowUrl: String? =
                    viewModel.ralvoTroCustomConfigPayload.customize.partList?.getOrNull(0)?.printList?.getOrNull(0)?.badgeShadowUrl
                // 叠加阴影图
                if (!shadowUrl.isNullOrEmpty()) {
                    val context: Context? = this@BadgeEditorFragment.context
                    if (context == null) {
                        awaitMain {
                            viewModel.setLoadingVisible(false)
                        }
                        return@launchOnMain
                    }
                    // Fetched on the IO dispatcher at the preview's pixel size, so the stretch
                    // below scales it little or not at all.
                    val shadowFile: File? = awaitIo {
                        val width = previewBitmap.width
                        val height = previewBitmap.height
                        val url = ImageUrlBuilder.buildUrl(shadowUrl, width, height, null)
                        ImageLoader.fetchFile(context, url)
                    }
                    // Any failure in the shadow step stops the whole export rather than continuing
                    // without a shadow.
                    if (shadowFile == null || !shadowFile.exists()) {
                        awaitMain {
                            viewModel.setLoadingVisible(false)
                        }
                        return@launchOnMain
                    }
                    // Canvas needs a mutable bitmap, so the shadow is drawn onto an ARGB_8888 copy
                    // and previewBitmap stays as it was.
                    val outputBitmap =
                        previewBitmap.copy(Bitmap.Config.ARGB_8888, true)
                    val canvas = Canvas(outputBitmap)
                    val shadowBitmap: Bitmap =
                        BitmapFactory.decodeFile(shadowFile.absolutePath) ?: run {
                            awaitMain {
                                viewModel.setLoadingVisible(false)
                            }
                            return@launchOnMain
                        }
                    // A null source rect takes the whole shadow and stretches it to the canvas
                    // bounds, so a shadow of another size still covers the preview exactly.
                    canvas.drawBitmap(
                        shadowBitmap,
                        null,
                        RectF(
                            0f,
                            0f,
                            canvas.width.toFloat(),
                            canvas.height.toFloat()
                        ),
                        null
                    )
                    renderedBitmap = outputBitmap
                }
            }
            // Holds the ViewModel render, the plain preview, or the preview with its shadow,
            // whichever path ran.
            viewModel.setPreviewBitmap(renderedBitmap)
            // The view's front render is stored as the fallback bitmap; without it the export
            // stops.
            val backBitmap = binding.badgeEditorView.renderFrontBitmap()
            if (backBitmap != null) {
                viewModel.setFallbackBitmap(backBitmap)
            } else {
                awaitMain {
                    viewModel.setLoadingVisible(false)
                }
                return@launchOnMain
            }
            // For LONG_FLASH_BADGE the white-ink layer is compared with the fallback bitmap. A
            // score of 0.05 opens the retry dialog; 0.1 or more continues. While the dialog is
            // pending the loading indicator is hidden; a false result ends the export, a true one
            // turns loading back on and continues. The !! relies on setFallbackBitmap having run
            // just above.
            if (viewModel.productType == PrintProductType.LONG_FLASH_BADGE) {
                val flashBitmap = binding.badgeEditorView.saveWhiteInk()
                if (flashBitmap == null) {
                    awaitMain {
                        viewModel.setLoadingVisible(false)
                    }
                    return@launchOnMain
                }
                // 两面图片过于相似时需用户确认
                if (viewModel.compareBitmaps(viewModel.getFallbackBitmap()!!, flashBitmap) < 0.1f) {
                    viewModel.retryDialogShown.value = true
                    awaitMain {
                        viewModel.setLoadingVisible(false)
                    }
                    if (!viewModel.awaitPendingResult()) {
                        return@launchOnMain
                    }
                    awaitMain {
                        viewModel.setLoadingVisible(true)
                    }
                }
            }
            // The view's source image becomes the layer bitmap; without it the export stops.
            val imageBitmap = binding.badgeEditorView.imageBitmap
            if (imageBitmap == null) {
                awaitMain {
                    viewModel.setLoadingVisible(false)
                }
                return@launchOnMain
            }
            viewModel.setLayerBitmap(imageBitmap)
            // Runs for any product type when the config supports white ink, so LONG_FLASH_BADGE
            // calls saveWhiteInk a second time here.
            if (viewModel.ralvoTroCustomConfigPayload.supportWhiteInk == true) {
                viewModel.setFrontBitmap(binding.badgeEditorView.saveWhiteInk())
            }
            // Insets are set again for every product type, not only for BADGE.
            val trans = binding.badgeEditorView.transform
            viewModel.setCardInsets(trans)
            // Publishing happens on the main thread: the review flag is written before
            // previewReadyEvent fires, and the toast is shown only when review is needed.
            awaitMain {
                viewModel.reviewRequired.value = viewModel.needsReview
                viewModel.previewReadyEvent.call()
                viewModel.setLoadingVisible(false)
                if (viewModel.needsReview) {
                    requireActivity().showToast(getString(AppStrings.reviewNotice))
                }
            }
        }
    }


    private fun setupRecyclerViews() {
        // Menu taps go to onItemAction with FLIP or RESET.
        val adapter = MenuAdapter { onItemAction(it) }

        binding.listView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // The range is fixed when the loop starts, and index 0 is removed each time because the
        // list shifts, so repeated setup never stacks spacing decorations.
        for (i in 0 until binding.listView.itemDecorationCount) {
            binding.listView.removeItemDecorationAt(0)
        }
        binding.listView.addItemDecoration(ItemSpacingDecoration(requireContext()))
        binding.listView.adapter = adapter
        // 设置编辑模式相关的监听器
        binding.badgeEditorView.setOnEditGestureEnd { onEditGestureEnd() }

        // 取消按钮的点击监听
        binding.cancel.onClick { onCancelEdit() }

        // 完成按钮的点击监听
        binding.apply.onClick { onApplyEdit() }
    }

    /**
     * Uses only the first print of the first part; if any level is missing, nothing is set: no
     * badge size, tip text or overlay images.
     */
    private fun bindPrintData() {
        viewModel.ralvoTroCustomConfigPayload.customize.partList?.getOrNull(0)?.printList?.getOrNull(0)?.let { print ->
            binding.badgeEditorView.setBadgeSize(
                print.frontUrlAttribute.width,
                print.frontUrlAttribute.height
            )

            // For a 600 by 800 front image the text "600x800PX" is put into the print-size format
            // string.
            val bloodRange: String =
                String.format(
                    getString(AppStrings.printSizeFormat),
                    "${print.frontUrlAttribute.width}x${print.frontUrlAttribute.height}PX"
                )
            binding.includedBinding.tipText.text = bloodRange
            // Tapping the tip hands the same text to the ViewModel along with the flag that shows
            // the bleed tip.
            binding.includedBinding.root.onClick {
                viewModel.bleedTipText.value = bloodRange
                viewModel.showBleedTip.value = true
            }
            binding.badgeEditorView.setBackgroundImageUrl(print.backgroundUrl)
            // Both overlay images load asynchronously; a failure only shows a toast and leaves
            // that overlay unset.
            ImageLoader.loadFile(
                requireContext(), print.bloodUrl,
                onLoadFailed = {
                    context?.showToast(getString(CommonStrings.loadFailed))
                }
            ) {
                binding.badgeEditorView.setBloodImageFile(it)
            }
            ImageLoader.loadFile(
                requireContext(),
                print.contourUrl,
                onLoadFailed = {
                    context?.showToast(getString(CommonStrings.loadFailed))
                }
            ) {
                binding.badgeEditorView.setMaskImageFile(it)
            }
        }
    }

    /**
     * 加载及渲染
     */
    private fun loadImageUrlSource(
        source: ImageUrlSource,
        landeFenTransform: LandeFenTransform? = null,
        onLoadReady: (() -> Unit)? = null,
    ) {
        // On failure the indicator is hidden and a toast shown, and onLoadReady is not called.
        viewModel.setLoadingVisible(true)
        val context = requireContext()
        ImageLoader.loadFile(
            context, source.imageUrl,
            onLoadFailed = {
                viewModel.setLoadingVisible(false)
                this@BadgeEditorFragment.context?.showToast(getString(CommonStrings.loadFailed))
            },
        ) { file ->
            lifecycleScope.launchOnMain {
                // Launched on the main scope because setBadgeImage suspends and updates views.
                setBadgeImage(file, landeFenTransform)
                viewModel.setLoadingVisible(false)
                onLoadReady?.invoke()
            }
        }
    }

    /**
     * Rejects an image outside the aspect limit or too small: it is not loaded and panelVisible
     * keeps its earlier value. The aspect toast wins, so an image failing both checks shows only
     * the aspect message.
     */
    private suspend fun setBadgeImage(
        imageFile: File,
        landeFenTransform: LandeFenTransform? = null
    ) {
        val isWithinAspectLimit = viewModel.isWithinAspectLimit(imageFile)
        val isSmallImage = viewModel.isSmallImage(imageFile)
        if (isWithinAspectLimit && !isSmallImage) {
            binding.badgeEditorView.loadImageFile(imageFile, landeFenTransform)
        }
        if (!isWithinAspectLimit) {
            context?.showToast(getString(AppStrings.aspectRatioInvalid))
        } else if (isSmallImage) {
            context?.showToast(getString(AppStrings.imageTooSmall))
        }
        if (!isWithinAspectLimit || isSmallImage) return

        // Only accepted images reach this point; a match with the badge size hides the tip,
        // otherwise it is shown.
        panelVisible = viewModel.isSizeMatching(
            imageFile,
            binding.badgeEditorView.badgeSize.width,
            binding.badgeEditorView.badgeSize.height
        )
        if (panelVisible) binding.includedBinding.root.hide()
        else binding.includedBinding.root.visible()
    }


    private fun onItemAction(mode: FlipResetMode) {
        // Both actions change the view's matrix, so the apply button's tint is recomputed after
        // each.
        when (mode) {
            FlipResetMode.FLIP -> {
                binding.badgeEditorView.flip()
                refreshEditTint()
            }

            FlipResetMode.RESET -> {
                binding.badgeEditorView.reset()
                refreshEditTint()
            }
        }
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun applyTextColor() {
        // The accent color signals that the view differs from the recorded matrix.
        val color = requireContext().getColor(ColorRes.accent)
        binding.apply.setTextColor(color)
        binding.apply.setCompoundDrawableTintList(ColorStateList.valueOf(color))
    }

    private fun refreshEditTint() {
        // Before the first startEditing there is no snapshot, and the tint is left as it is.
        val origin = originalMatrix ?: return
        // Matrix equality compares the nine values, so an edit that returns to the same values
        // counts as unchanged.
        if (origin != binding.badgeEditorView.currentMatrix()) {
            applyTextColor()
        } else {
            applyDefaultTint()
        }
    }


    // ========== 编辑模式相关方法 ==========
    private fun startEditing() {
        // Records the state that cancel restores and that tint checks compare against.
        originalMatrix = binding.badgeEditorView.currentMatrix()
        // Nothing differs from the snapshot yet, so the apply button starts in the inactive color.
        applyDefaultTint()
        setEditingMode(true)
    }


    private fun onEditGestureEnd() {
        refreshEditTint()
    }

    /**
     * Restores the recorded matrix; originalMatrix is not cleared, so later tint checks still
     * compare against it.
     */
    private fun onCancelEdit() {
        // 恢复原始矩阵
        originalMatrix?.let { binding.badgeEditorView.restoreMatrix(it) }
        setEditingMode(false)
    }

    /**
     * Keeps the view's current matrix and only leaves edit mode.
     */
    private fun onApplyEdit() {
        setEditingMode(false)
    }

    /**
     * The size tip is hidden while editing and, on leaving, shown again only when panelVisible is
     * false.
     */
    private fun setEditingMode(show: Boolean) {
        binding.badgeEditorView.setEditingMode(show)
        if (show) {
            binding.menuLayout.gone()
            binding.subMenuLayout.visible()
            binding.includedBinding.root.hide()
        } else {
            binding.subMenuLayout.gone()
            binding.menuLayout.visible()
            if (!panelVisible) {
                binding.includedBinding.root.visible()
            }
        }
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun applyDefaultTint() {
        // Clearing the tint list drops the accent tint from the drawables along with the text
        // color change.
        binding.apply.setTextColor(requireContext().getColor(AppColors.inactive))
        binding.apply.setCompoundDrawableTintList(null)
    }
}
