package editor.acrylic

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.physical_base.model.AcrylicCustomize
import com.netease.huajia.physical_editor.ui.ItemSpacingDecoration
import com.netease.huajia.physical_editor.ui.MenuAdapter
import app.common.showToast
import app.device.dpToPx
import app.ext2.awaitIo
import app.ext2.launchOn
import app.ext2.launchOnIo
import app.ext2.launchOnMain
import app.imageloader.ImageLoader
import app.json.JsonHelper
import app.landefen.LandeFenViewModel
import app.json2.PrintProductType
import editor.R
import editor.ui.binding.AcrylicEditorBinding
import landefen.CleanCustomMode
import landefen.FilePathSource
import landefen.FlipResetMode
import landefen.ImageSource
import landefen.ImageUrlSource
import landefen.LandeFenTransform
import landefen.ShapeType
import ui.util.invisible
import ui.util.gone
import ui.util.visible
import ui.util.setDebouncedClick
import java.io.File
import common.R as CommonR

class AcrylicEditorFragment : Fragment() {
    private lateinit var binding: AcrylicEditorBinding
    private val viewModel by activityViewModels<LandeFenViewModel>()
    private var currentOutline = ShapeType.DEFAULT
    private var backgroundDrawable: Drawable? = null
    private var backgroundAdapter: BackgroundMenuAdapter? = null
    private var isCustomBackground = false
    private var imageValid = true
    private var savedTransform: Matrix? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AcrylicEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Missing JSON is parsed as an empty string; a null result takes the no-customize path
        // below.
        val customize: AcrylicCustomize? = JsonHelper.fromJson(
            viewModel.launchArgs.customizeJson ?: "",
            AcrylicCustomize::class.java,
            false,
            JsonHelper.gson
        )
        // With no initial source, the image comes from the saved customize JSON along with its
        // saved transform; with no customize data either, only the reload event fires.
        when (val imageSource = viewModel.initialImageSource) {
            null -> {
                if (customize != null) {
                    loadImageSource(ImageUrlSource(customize.originUrl), LandeFenTransform(
                        customize.width,
                        customize.height,
                        customize.positionX,
                        customize.positionY,
                        customize.rotation,
                        customize.isHorizontalFlipped,
                    ), onLoadReady = { applyCustomizeImage(customize) })
                } else {
                    viewModel.imageReloadEvent.call()
                }
            }
            else -> {
                loadImageSource(imageSource, onLoadReady = {
                    viewModel.imageReloadEvent.call()
                    reloadEditorImage(false)
                })
            }
        }
    }

    private fun initView() {
        // Each acrylic product enables one shape feature on the editor view; other product types
        // enable none.
        when (viewModel.customConfigPayload.product.type) {
            PrintProductType.ACRYLIC_STANDING_PLATE -> {
                binding.acrylicEditorView.setHasPlug(true)
            }
            PrintProductType.ACRYLIC_KEY_CHAIN -> {
                binding.acrylicEditorView.setHasTopHole(true)
            }
            PrintProductType.ACRYLIC_PLATE -> {
                binding.acrylicEditorView.setHasSmoothBottom(true)
            }
            PrintProductType.ACRYLIC_STICK -> {
                binding.acrylicEditorView.setHasBottomHole(true)
            }
            else -> {}
        }
        binding.recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        viewModel.renderCompleteEvent.observe(viewLifecycleOwner, this::onImageSourceChanged)
        viewModel.pickEvent.observe(viewLifecycleOwner, this::onMenuStateChanged)
        viewModel.renderEvent.observe(viewLifecycleOwner, this::onFinishEditRequested)
        binding.replaceImage.setDebouncedClick {
            // The replacement picked next goes to the main image, not the background; the result
            // arrives through onImageSourceChanged.
            isCustomBackground = false
            viewModel.processing.value = true
        }
        binding.editImage.setDebouncedClick {
            // Snapshot taken before editing so cancel can restore it and updateEditTransform can
            // detect changes.
            savedTransform = binding.acrylicEditorView.currentMatrix()
            showFlipResetMenu()
        }
        binding.editOutline.setDebouncedClick(this::showOutlineOptions)
        // Products without background support keep the button invisible instead of gone, so its
        // layout space stays reserved.
        if (viewModel.customConfigPayload.supportBackground == true) {
            binding.addBackground.visible()
            binding.addBackground.setDebouncedClick {
                // Background clipping is switched off while picking; restoreOutlineState and
                // cancel turn it back on.
                binding.acrylicEditorView.setClipBackground(false)
                showBackgroundPicker()
            }
        } else {
            binding.addBackground.invisible()
        }
        viewModel.customConfigPayload.product.parts?.let {
            val part = it.getOrNull(0)
            part?.let { part ->
                part.standBase?.let { standBase ->
                    binding.acrylicEditorView.setSize(standBase.width, standBase.height)
                }
                part.printList.getOrNull(0)?.let { print ->
                    binding.acrylicEditorView.setPrintSize(
                        print.frontUrlAttribute.width,
                        print.frontUrlAttribute.height
                    )
                    // The tip shows the print size as WIDTHxHEIGHT in pixels, e.g. 1000x1500PX.
                    val text = String.format(
                        getString(R.string.print_size_tip),
                        "${print.frontUrlAttribute.width}x${print.frontUrlAttribute.height}PX"
                    )
                    binding.sizeLayout.sizeText.text = text
                    binding.sizeLayout.root.setDebouncedClick {
                        onPartTextClick(text)
                    }
                }
            }
        }
    }

    private fun onPartTextClick(text: String) {
        viewModel.errorMessage.value = text
        viewModel.customized.value = true
    }

    /**
     * Tinted apply plus an open outline picker raises uploading, and plus an open background
     * picker raises rendered. Otherwise an open flip/reset menu raises nextEnabled, and any other
     * state finishes the edit directly.
     */
    private fun onMenuStateChanged(e: Unit) {
        // A tinted apply button means the open picker has unapplied changes
        if (binding.subMenuLayout.isVisible && binding.apply.compoundDrawableTintList != null) {
            when (binding.recyclerView.adapter) {
                is OutlineMenuAdapter -> {
                    viewModel.uploading.value = true
                }
                is BackgroundMenuAdapter -> {
                    viewModel.rendered.value = true
                }
            }
        } else {
            if (binding.subMenuLayout.isVisible) {
                when (binding.recyclerView.adapter) {
                    is MenuAdapter -> {
                        viewModel.nextEnabled.value = true
                    }
                    else -> {
                        finishEdit()
                    }
                }
            } else {
                finishEdit()
            }
        }
    }

    private fun onFinishEditRequested(e: Unit) {
        refreshMenu()
        finishEdit()
    }

    private fun refreshMenu() {
        when (binding.recyclerView.adapter) {
            is OutlineMenuAdapter -> {
                restoreOutlineState()
            }
            is MenuAdapter -> {
                showSubMenu()
            }
        }
    }

    /**
     * Background images are set on the calling thread and call onLoadReady before the loading flag
     * clears. Main images load on the IO scope, and onLoadReady runs after setAcrylicImage whether
     * or not it accepted the image.
     */
    private fun loadImageSource(
        source: ImageUrlSource,
        landeFenTransform: LandeFenTransform? = null,
        isForBackground: Boolean = false,
        isInitBackground: Boolean = false,
        onLoadReady: (() -> Unit)? = null
    ) {
        viewModel.loadingVisible = true
        ImageLoader.loadFile(
            requireContext(),
            source.imageUrl,
            onLoadFail = {
                viewModel.loadingVisible = false
                context?.let {
                    showToast(it, getString(CommonR.string.image_load_failed))
                }
            }, onLoadReady = {
                if (isForBackground) {
                    binding.acrylicEditorView.setBackgroundImageFile(it)
                    backgroundDrawable = binding.acrylicEditorView.getBackgroundDrawable()
                    // The initial background from saved customize data becomes the committed
                    // placeholder instead of marking unapplied changes.
                    if (!isInitBackground) {
                        tintApplyButton()
                    } else {
                        viewModel.placeholder = backgroundDrawable
                    }
                    viewModel.loadingVisible = false
                    onLoadReady?.invoke()
                } else {
                    lifecycleScope.launchOnIo {
                        setAcrylicImage(it, landeFenTransform)
                        onLoadReady?.invoke()
                        viewModel.loadingVisible = false
                    }
                }
            })
    }

    /**
     * A local file goes to the background or the main image according to isCustomBackground; a URL
     * is routed through loadImageSource with the same flag. Both paths fire imageReloadEvent.
     */
    private fun onImageSourceChanged(it: ImageSource) {
        if (it is FilePathSource) {
            if (isCustomBackground) {
                binding.acrylicEditorView.setBackgroundImageFile(File(it.filePath))
                backgroundDrawable = binding.acrylicEditorView.getBackgroundDrawable()
                tintApplyButton()
            } else {
                viewModel.loadingVisible = true
                lifecycleScope.launchOnIo {
                    setAcrylicImage(File(it.filePath))
                    viewModel.loadingVisible = false
                }
            }
            viewModel.imageReloadEvent.call()
        } else if (it is ImageUrlSource) {
            loadImageSource(it, isForBackground = isCustomBackground, onLoadReady = {
                if (!isCustomBackground) {
                    // A replaced main image has its old content cleared and its contour rebuilt
                    // with the default contour.
                    if (binding.acrylicEditorView.hasImage()) {
                        binding.acrylicEditorView.clearImage()
                        reloadEditorImage()
                    }
                }
                viewModel.imageReloadEvent.call()
            })
        }
    }

    /**
     * Captures the editing flag before the IO work so the contour rebuild (always the default
     * contour here) ends in the same editing mode.
     */
    private fun reloadEditorImage(needResetImage: Boolean = false) {
        val editing = binding.acrylicEditorView.isEditingMode
        viewModel.loadingVisible = true
        lifecycleScope.launchOnIo {
            if (needResetImage) {
                binding.acrylicEditorView.reset()
            }
            binding.acrylicEditorView.setUseDefaultContour(true)
            binding.acrylicEditorView.applyContour()
            binding.acrylicEditorView.setEditingMode(editing)
            viewModel.loadingVisible = false
        }
    }

    private fun showBackgroundPicker() {
        // Starts from the committed background so clearing it only tints apply if a background was
        // actually shown.
        resetApplyButtonStyle()
        backgroundDrawable = viewModel.placeholder
        binding.title.text = getString(R.string.add_background)
        binding.menuLayout.gone()
        binding.sizeLayout.root.invisible()
        binding.subMenuLayout.visible()
        // Removes index 0 repeatedly because each removal shifts the remaining decorations down;
        // the count is read once up front.
        for (i in 0 until binding.recyclerView.itemDecorationCount) {
            binding.recyclerView.removeItemDecorationAt(0)
        }
        val textureItems = viewModel.customConfigPayload.backgroundResources
        backgroundAdapter = BackgroundMenuAdapter(CleanCustomMode.entries, textureItems ?: emptyList(), {
            when (it) {
                CleanCustomMode.CLEAN -> {
                    backgroundAdapter?.clearSelectedBackground()
                    binding.acrylicEditorView.clearBackground()
                    // Clearing an already empty background leaves apply untinted, since nothing
                    // changed.
                    if (backgroundDrawable != null) {
                        backgroundDrawable = null
                        tintApplyButton()
                    }
                }
                CleanCustomMode.CUSTOM -> {
                    isCustomBackground = true
                    viewModel.processing.value = true
                }
            }
        }, {
            viewModel.loadingVisible = true
            ImageLoader.loadFile(requireContext(), it.url, onLoadFail = {
                context?.let { context ->
                    showToast(context, getString(CommonR.string.image_load_failed))
                }
                viewModel.loadingVisible = false
            }, onLoadReady = {
                binding.acrylicEditorView.setBackgroundImageFile(it)
                backgroundDrawable = binding.acrylicEditorView.getBackgroundDrawable()
                viewModel.loadingVisible = false
            })
            // Runs as soon as a texture is picked, before its file has loaded.
            tintApplyButton()
        })
        binding.recyclerView.adapter = backgroundAdapter
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.right = dpToPx(8, requireContext())
            }
        })
    }

    private fun showFlipResetMenu() {
        binding.title.text = getString(R.string.edit_image)
        binding.menuLayout.gone()
        binding.subMenuLayout.visible()
        binding.sizeLayout.root.invisible()
        binding.menuListLeftShadow.invisible()
        binding.menuListRightShadow.invisible()
        for (i in 0 until binding.recyclerView.itemDecorationCount) {
            binding.recyclerView.removeItemDecorationAt(0)
        }
        binding.recyclerView.addItemDecoration(ItemSpacingDecoration(requireContext()))
        val menuAdapter = MenuAdapter {
            when (it) {
                FlipResetMode.FLIP -> {
                    binding.acrylicEditorView.flip()
                    if (binding.acrylicEditorView.hasImage()) {
                        reloadEditorImage()
                    }
                    updateEditTransform()
                }
                FlipResetMode.RESET -> {
                    binding.acrylicEditorView.reset()
                    if (binding.acrylicEditorView.hasImage()) {
                        reloadEditorImage()
                    }
                    updateEditTransform()
                }
            }
        }
        binding.recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = menuAdapter
        resetApplyButtonStyle()
        binding.apply.setDebouncedClick {
            showSubMenu()
        }
        binding.cancel.setDebouncedClick {
            // Cancel restores the snapshot before leaving editing mode, so flips and resets made
            // in this menu are discarded.
            savedTransform?.let {
                binding.acrylicEditorView.restoreMatrix(it)
            }
            binding.acrylicEditorView.setEditingMode(false)
            binding.acrylicEditorView.setOnEditGestureEnd(null)
            binding.menuLayout.visible()
            binding.menuListLeftShadow.visible()
            binding.menuListRightShadow.visible()
            if (!imageValid) {
                binding.sizeLayout.root.visible()
            }
            binding.subMenuLayout.gone()
        }
        binding.acrylicEditorView.setEditingMode(true)
        binding.acrylicEditorView.setOnEditGestureEnd {
            updateEditTransform()
        }
    }

    /**
     * Tints apply only while the current matrix differs from the one saved when the image menu
     * opened; undoing a change back to the saved matrix clears the tint again. Does nothing if no
     * matrix was saved.
     */
    private fun updateEditTransform() {
        val transform = savedTransform ?: return
        if (transform != binding.acrylicEditorView.currentMatrix()) {
            tintApplyButton()
        } else {
            resetApplyButtonStyle()
        }
    }

    private fun showOutlineOptions() {
        resetApplyButtonStyle()
        currentOutline = viewModel.editorMode
        binding.title.text = getString(R.string.edit_outline)
        binding.menuLayout.gone()
        binding.sizeLayout.root.invisible()
        binding.subMenuLayout.visible()
        for (i in 0 until binding.recyclerView.itemDecorationCount) {
            binding.recyclerView.removeItemDecorationAt(0)
        }
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Spacing goes before every item except the first, so the row has no leading gap.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = dpToPx(8, requireContext())
                }
            }
        })
        binding.recyclerView.adapter =
            OutlineMenuAdapter(ShapeType.entries, viewModel.editorMode) {
                changeOutline(it)
                tintApplyButton()
            }
        binding.apply.setDebouncedClick {
            restoreOutlineState()
        }
        binding.cancel.setDebouncedClick {
            binding.menuLayout.visible()
            if (!imageValid) {
                binding.sizeLayout.root.visible()
            }
            binding.subMenuLayout.gone()
            binding.acrylicEditorView.setClipBackground(true)
            // Cancel rolls back only what differs from the committed state: the outline in
            // editorMode and the background in placeholder.
            if (viewModel.editorMode != currentOutline) {
                changeOutline(viewModel.editorMode)
            }
            if (viewModel.placeholder != backgroundDrawable) {
                if (viewModel.placeholder != null) {
                    binding.acrylicEditorView.setBackgroundImageDrawable(viewModel.placeholder!!)
                } else {
                    binding.acrylicEditorView.clearBackground()
                }
            }
        }
    }

    /**
     * Commits the outline picker: the chosen shape becomes the view model's editorMode and the
     * shown background becomes its placeholder, so a later cancel compares against these values.
     */
    private fun restoreOutlineState() {
        binding.menuLayout.visible()
        if (!imageValid) {
            binding.sizeLayout.root.visible()
        }
        binding.subMenuLayout.gone()
        binding.acrylicEditorView.setClipBackground(true)
        viewModel.editorMode = currentOutline
        viewModel.placeholder = backgroundDrawable
    }

    private fun showSubMenu() {
        binding.acrylicEditorView.setEditingMode(false)
        binding.acrylicEditorView.setOnEditGestureEnd(null)
        binding.menuLayout.visible()
        binding.menuListLeftShadow.visible()
        binding.menuListRightShadow.visible()
        if (!imageValid) {
            binding.sizeLayout.root.visible()
        }
        binding.subMenuLayout.gone()
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun resetApplyButtonStyle() {
        binding.apply.setTextColor(requireContext().getColor(R.color.apply_text_normal))
        binding.apply.compoundDrawableTintList = null
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun tintApplyButton() {
        val color = requireContext().getColor(CommonR.color.highlight)
        binding.apply.setTextColor(color)
        binding.apply.compoundDrawableTintList = ColorStateList.valueOf(color)
    }

    /**
     * Restores saved customization: the background, if any, loads first, and then the saved shape
     * is applied. An unknown shape or DEFAULT falls back to rebuilding the default contour.
     */
    private fun applyCustomizeImage(customize: AcrylicCustomize) {
        viewModel.imageReloadEvent.call()
        if (customize.backgroundUrl.isNullOrEmpty()) {
            val outline = ShapeType.lookup(customize.shapeType)
            if (outline != null && outline != ShapeType.DEFAULT) {
                changeOutline(outline)
                // Keeps the view model's committed mode in step with the shape just applied, so
                // cancel in the outline menu does not revert it.
                viewModel.editorMode = outline
            } else {
                reloadEditorImage()
            }
        } else {
            loadImageSource(ImageUrlSource(customize.backgroundUrl), isForBackground = true, isInitBackground = true, onLoadReady = {
                val outline = ShapeType.lookup(customize.shapeType)
                if (outline != null && outline != ShapeType.DEFAULT) {
                    changeOutline(outline)
                    viewModel.editorMode = outline
                } else {
                    reloadEditorImage()
                }
            })
        }
    }

    /**
     * No-op when the requested shape is already current. DEFAULT resets the image and goes back to
     * the default contour; any other shape sets its contour and mask resources and applies them on
     * the main thread. currentOutline changes only after the work is started.
     */
    private fun changeOutline(outlineMenuItem: ShapeType) {
        if (currentOutline == outlineMenuItem) {
            return
        }
        when (outlineMenuItem) {
            ShapeType.DEFAULT -> {
                reloadEditorImage(true)
            }
            else -> {
                binding.acrylicEditorView.setUseDefaultContour(false)
                binding.acrylicEditorView.setContour(outlineMenuItem.getContourRes())
                binding.acrylicEditorView.setMask(outlineMenuItem.getMaskRes())
                viewModel.loadingVisible = true
                lifecycleScope.launchOnMain {
                    binding.acrylicEditorView.applyContour()
                    awaitIo {
                        viewModel.loadingVisible = false
                    }
                }
            }
        }
        currentOutline = outlineMenuItem
    }

    private fun finishEdit() {
        viewModel.loadingVisible = true
        lifecycleScope.launchOn {
            val contourRect = binding.acrylicEditorView.getContourRect()
            if (contourRect == null) {
                awaitIo {
                    viewModel.loadingVisible = false
                }
                return@launchOn
            }
            // Contour height as a fraction of the acrylic height, e.g. a 300 px contour on a 600
            // px acrylic gives 0.5.
            viewModel.contourHeightRatio =
                contourRect.height().toFloat() / binding.acrylicEditorView.getAcrylicSize().height
            val acrylicBitmap = binding.acrylicEditorView.getAcrylicBitmap()
            if (acrylicBitmap == null) {
                awaitIo {
                    viewModel.loadingVisible = false
                }
                return@launchOn
            }
            viewModel.acrylicBitmap = acrylicBitmap
            viewModel.acrylicLayerBitmap = binding.acrylicEditorView.getAcrylicLayerBitmap()
            val hole = binding.acrylicEditorView.exportHole()
            viewModel.holeBitmap = hole?.first
            viewModel.holeCenter = hole?.second
            if (viewModel.customConfigPayload.supportBackground == true) {
                val frontBitmap = binding.acrylicEditorView.renderFrontBitmap()
                if (frontBitmap == null) {
                    awaitIo {
                        viewModel.loadingVisible = false
                    }
                    return@launchOn
                }
                viewModel.frontBitmap = frontBitmap
            }
            val renderedPreview = viewModel.renderPreview(requireContext())
            // Records whether the view model's renderer failed, so later steps can tell a fallback
            // preview from a rendered one.
            viewModel.isPreviewFallback = renderedPreview == null
            // Falls back to the editor's own preview when rendering fails
            val bitmapPreview = renderedPreview ?: binding.acrylicEditorView.renderPreviewBitmap()
            if (bitmapPreview == null) {
                awaitIo {
                    viewModel.loadingVisible = false
                }
                return@launchOn
            }
            viewModel.previewBitmap = bitmapPreview
            viewModel.backgroundBitmap = binding.acrylicEditorView.getBackgroundBitmap()
            viewModel.imageBitmap = binding.acrylicEditorView.imageBitmap
            viewModel.transform = binding.acrylicEditorView.transform
            awaitIo {
                viewModel.loadingVisible = false
            }
        }
    }

    private suspend fun setAcrylicImage(
        imageFile: File,
        landeFenTransform: LandeFenTransform? = null
    ): Boolean {
        val ratioSupported = viewModel.isWithinAspectLimit(imageFile)
        val hasWatermark = viewModel.isSmallImage(imageFile)
        if (ratioSupported && !hasWatermark) {
            binding.acrylicEditorView.loadImage(
                imageFile,
                landeFenTransform,
                viewModel.customConfigPayload.noiseFeature
            )
        }
        if (!ratioSupported) {
            context?.let {
                showToast(
                    it,
                    getString(R.string.image_ratio_unsupported)
                )
            }
        } else {
            if (hasWatermark) {
                context?.let {
                    showToast(
                        it,
                        getString(R.string.image_too_small)
                    )
                }
            }
        }
        // The size-tip row is shown only while the image does not match the acrylic size; every
        // submenu close path reads imageValid to decide whether to show it again.
        imageValid = viewModel.isSizeMatching(
            imageFile,
            binding.acrylicEditorView.getAcrylicSize().width,
            binding.acrylicEditorView.getAcrylicSize().height
        )
        if (imageValid) {
            binding.sizeLayout.root.invisible()
        } else {
            binding.sizeLayout.root.visible()
        }
        return ratioSupported && !hasWatermark
    }

    /**
     * Returns a horizontally mirrored ARGB_8888 copy of the same size, flipped around the vertical
     * center line.
     */
    private fun mirrorBitmap(image: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.scale(-1f, 1f, canvas.width / 2f, canvas.height / 2f)
        canvas.drawBitmap(image, 0f, 0f, null)
        return result
    }
}
