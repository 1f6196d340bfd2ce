package app.editor.instantcamera

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.showToast
import app.ext2.launchOnMain
import app.imageloader.ImageLoader
import app.json.JsonHelper
import app.landefen.LandeFenViewModel
import com.netease.huajia.physical_base.model.InstantCameraCustomize
import com.netease.huajia.physical_base.model.InstantCameraImageCustomize
import com.netease.huajia.physical_editor.mode.RalvoTroResource
import com.netease.huajia.physical_editor.ui.ItemSpacingDecoration
import com.netease.huajia.physical_editor.ui.MenuAdapter
import com.netease.huajia.physical_editor.ui.instant_camera.InstantCameraEditorView
import editor.ui.binding.InstantCameraEditorBinding
import landefen.CleanBrushMode
import landefen.FilePathSource
import landefen.FlipResetMode
import landefen.ImageUrlSource
import landefen.LandeFenTransform
import res.ColorRes
import editorres.Strings as AppStrings
import ui.util.setOnDebouncedClick
import util.hide
import util.showView
import java.io.File

/**
 * 拍立得编辑页：正面 [InstantCameraEditorBinding.editorView]（图片上叠边框）与背面 [InstantCameraEditorBinding.editorView2]
 * （图片下垫背面模版）各放一张图，iconContainer/iconContainer2 切换当前编辑的一面；模版菜单换当前一面的边框或背面模版。
 * 预览时两面的印刷图、原图、位置和模版交给 [LandeFenViewModel]（InstantCameraCustomize）。
 * The coroutine pieces beside it (InitViewLoadImage, LoadImageUrlSource, the loading ends) reach it through the
 * companion's functions.
 */
class InstantCameraEditorFragment : Fragment() {

    companion object {
        fun getViewModel(fragment: InstantCameraEditorFragment): LandeFenViewModel = fragment.viewModel

        fun getBinding(fragment: InstantCameraEditorFragment): InstantCameraEditorBinding = fragment.binding

        /** A picked album file, placed on [view] after the picture checks. */
        fun loadPreviewBitmap(fragment: InstantCameraEditorFragment, view: InstantCameraEditorView, file: File) =
            fragment.setEditorImage(view, file)

        /** A fetched picture, placed on [view] at [transform] (a saved design's place) after the picture checks. */
        fun loadImageSource(
            fragment: InstantCameraEditorFragment,
            view: InstantCameraEditorView,
            file: File,
            transform: LandeFenTransform?,
        ) = fragment.setEditorImage(view, file, transform)
    }

    private lateinit var binding: InstantCameraEditorBinding

    private val viewModel: LandeFenViewModel by activityViewModels()

    private var originalMatrix: Matrix? = null

    // 图片尺寸与印刷尺寸匹配时为 true，此时不展示尺寸提示
    private var sizeMatching = true

    /** The template picked in the open template menu: 完成 keeps it, 取消 takes it back. */
    private var pendingTemplate: String? = null

    private var templateAdapter: MenuResourceAdapter? = null

    /** The side being edited (as InitViewLoadImage chooses it): the picked picture, adjust and template go to it. */
    private val currentEditor: InstantCameraEditorView
        get() = if (binding.iconContainer2.isSelected) binding.editorView2 else binding.editorView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = InstantCameraEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val customize = JsonHelper.fromString(viewModel.getLaunchArgs().customize ?: "", InstantCameraCustomize::class.java)
        bindCameraData(customize)
        // The launch's image goes to the front and takes precedence over a saved design, whose two sides are
        // loaded each with its place.
        when {
            viewModel.initialImageSource != null -> {
                loadImageUrlSource(binding.editorView, viewModel.initialImageSource as ImageUrlSource) {
                    viewModel.guideCheckEvent.call()
                }
            }

            customize != null -> {
                loadImageUrlSource(binding.editorView, ImageUrlSource(customize.frontImage.originUrl.orEmpty()), customize.frontImage.transform()) {
                    viewModel.guideCheckEvent.call()
                }
                customize.backImage.originUrl?.let {
                    loadImageUrlSource(binding.editorView2, ImageUrlSource(it), customize.backImage.transform(), showLoading = false)
                }
            }

            else -> viewModel.guideCheckEvent.call()
        }
        binding.titleView.text = getString(AppStrings.instantCameraEditorTitle)
        setupMenus()
        selectSide(true)
        binding.iconContainer.setOnDebouncedClick { selectSide(true) }
        binding.iconContainer2.setOnDebouncedClick { selectSide(false) }
        binding.replaceImage.setOnDebouncedClick {
            viewModel.replaceImageMenuShown.value = true
        }
        binding.editImage.setOnDebouncedClick { startEditImage() }
        binding.templateMenu.setOnDebouncedClick { showTemplateMenu() }

        viewModel.cropEvent.observe(viewLifecycleOwner, FunctionObserver { source ->
            if (source is FilePathSource) {
                viewModel.setLoadingVisible(true)
                lifecycleScope.launchOnMain { InitViewLoadImage(this@InstantCameraEditorFragment, source).invoke(this) }
            } else if (source is ImageUrlSource) {
                loadImageUrlSource(currentEditor, source)
            }
        })
        viewModel.cartEvent.observe(viewLifecycleOwner) {
            closeMenu(apply = true)
            finishEdit()
        }
        viewModel.previewClickEvent.observe(viewLifecycleOwner) {
            // While a menu is open, "preview" only asks to close it.
            if (binding.menuLayout.isVisible) {
                viewModel.closeSubMenuEvent.value = true
            } else {
                finishEdit()
            }
        }
    }

    private fun InstantCameraImageCustomize.transform() = LandeFenTransform(w, h, x, y, rotate, isHorizontalFlipped)

    /**
     * The template's `instant_camera`: the photo's size, bleed and preview shadow on both sides, the front's border
     * and the back's template (a saved design's, else the template's defaults), and the print size tip.
     */
    private fun bindCameraData(customize: InstantCameraCustomize?) {
        val camera = viewModel.ralvoTroCustomConfigPayload.customize.instantCamera ?: return
        listOf(binding.editorView, binding.editorView2).forEach {
            it.setCardSize(camera.width, camera.height)
            it.setBloodWidth(camera.bloodWidth)
            it.setShadowImageUrl(camera.shadowUrl)
        }
        viewModel.setTemplateName(if (customize != null) customize.frontImage.borderUrl else camera.defaultBorderUrl)
        viewModel.setCoverName(if (customize != null) customize.backImage.templateUrl else camera.defaultBackUrl)
        binding.editorView.loadFrontImage(viewModel.getTemplateName(), {}, { onTemplateLoadFailed() })
        binding.editorView2.loadBackImage(viewModel.getCoverName(), {}, { onTemplateLoadFailed() })
        val sizeText = getString(AppStrings.printSizeFormat).format("${camera.width}x${camera.height}PX")
        binding.includedControls.tipText.text = sizeText
        binding.includedControls.root.setOnDebouncedClick {
            viewModel.bleedTipText.value = sizeText
            viewModel.showBleedTip.value = true
        }
    }

    /** Shows the chosen side (the other stays laid out, invisible, so that it can still be exported). */
    private fun selectSide(front: Boolean) {
        binding.iconContainer.isSelected = front
        binding.iconContainer2.isSelected = !front
        binding.editorView.isInvisible = !front
        binding.editorView2.isInvisible = front
        val context = requireContext()
        binding.labelView.setTextColor(context.getColor(if (front) ColorRes.accent else ColorRes.inactive))
        binding.labelView2.setTextColor(context.getColor(if (front) ColorRes.inactive else ColorRes.accent))
    }

    private fun loadImageUrlSource(
        view: InstantCameraEditorView,
        source: ImageUrlSource,
        transform: LandeFenTransform? = null,
        showLoading: Boolean = true,
        onDone: (() -> Unit)? = null,
    ) {
        if (showLoading) viewModel.setLoadingVisible(true)
        ImageLoader.loadFile(
            requireContext(), source.imageUrl,
            onLoadFailed = {
                if (showLoading) viewModel.setLoadingVisible(false)
                context?.showToast(getString(AppStrings.loadFailed))
            },
        ) { file ->
            lifecycleScope.launchOnMain {
                LoadImageUrlSource(this@InstantCameraEditorFragment, view, file, transform, showLoading, onDone).invoke(this)
            }
        }
    }

    private fun setEditorImage(view: InstantCameraEditorView, imageFile: File, transform: LandeFenTransform? = null) {
        val isWithinAspectLimit = viewModel.isWithinAspectLimit(imageFile)
        val isSmallImage = viewModel.isSmallImage(imageFile)
        // The picture is placed only when both checks pass; a bad ratio is told before a small picture.
        if (isWithinAspectLimit && !isSmallImage) {
            view.loadImageFile(imageFile, transform)
        }
        if (!isWithinAspectLimit) {
            context?.showToast(getString(AppStrings.aspectRatioInvalid))
        } else if (isSmallImage) {
            context?.showToast(getString(AppStrings.imageTooSmall))
        }
        sizeMatching = viewModel.isSizeMatching(imageFile, view.cardSize.width, view.cardSize.height)
        if (sizeMatching) binding.includedControls.root.hide() else binding.includedControls.root.showView()
    }

    /**
     * The front needs a picture, the back a picture or its template: else the notice is shown. Otherwise the
     * front's picture, print and place (layer, fallback, card insets), the back's print and place (card bitmap,
     * extra insets) and the back's picture (the preview, which the view model saves as the back's origin) go to
     * the view model with the two templates, and the preview opens.
     */
    private fun finishEdit() {
        val front = binding.editorView
        val back = binding.editorView2
        if (!front.hasImage() || (!back.hasImage() && viewModel.getCoverName().isNullOrEmpty())) {
            viewModel.noticeDialogShown.value = true
            return
        }
        viewModel.setLoadingVisible(true)
        lifecycleScope.launchOnMain {
            val frontPrint = front.saveFront() ?: return@launchOnMain PreviewBitmapFrontLoading(this@InstantCameraEditorFragment).invoke(this)
            val backPrint = back.saveFront() ?: return@launchOnMain PreviewBitmapBackLoading(this@InstantCameraEditorFragment).invoke(this)
            viewModel.setLayerBitmap(front.imageBitmap)
            viewModel.setFallbackBitmap(frontPrint)
            viewModel.setCardInsets(front.transform)
            viewModel.setCardBitmap(backPrint)
            viewModel.setExtraInsets(back.transform)
            viewModel.setPreviewBitmap(back.imageBitmap)
            viewModel.previewReadyEvent.call()
            FinishEditLoadingOne(this@InstantCameraEditorFragment).invoke(this)
        }
    }

    private fun setupMenus() {
        binding.listView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.listView.addItemDecoration(ItemSpacingDecoration(requireContext()))
        binding.editorView.setOnEditGestureEnd { syncEditorMatrix() }
        binding.editorView2.setOnEditGestureEnd { syncEditorMatrix() }
        binding.cancel.setOnDebouncedClick { closeMenu(apply = false) }
        binding.apply.setOnDebouncedClick { closeMenu(apply = true) }
    }

    private fun startEditImage() {
        originalMatrix = currentEditor.currentMatrix()
        binding.listView.adapter = MenuAdapter { onEditorToolSelected(it) }
        resetTextColor()
        currentEditor.setEditingMode(true)
        showMenu()
    }

    private fun onEditorToolSelected(item: FlipResetMode) {
        when (item) {
            FlipResetMode.FLIP -> currentEditor.flip()
            FlipResetMode.RESET -> currentEditor.reset()
        }
        syncEditorMatrix()
    }

    /** The chosen side's templates: the front's borders (`border_template_list`), the back's (`back_template_list`). */
    private fun showTemplateMenu() {
        val front = !binding.iconContainer2.isSelected
        val payload = viewModel.ralvoTroCustomConfigPayload
        pendingTemplate = if (front) viewModel.getTemplateName() else viewModel.getCoverName()
        templateAdapter = MenuResourceAdapter(
            CleanBrushMode.entries,
            pendingTemplate,
            (if (front) payload.borderTemplateList else payload.backTemplateList).orEmpty(),
            {
                templateAdapter?.clearSelection()
                pendingTemplate = null
                showTemplate(null)
                applyTextTint()
            },
            { resource: RalvoTroResource ->
                pendingTemplate = resource.url
                showTemplate(resource.url)
                applyTextTint()
            },
        )
        binding.listView.adapter = templateAdapter
        resetTextColor()
        showMenu()
    }

    /** The template [url] drawn on the chosen side (over the front's picture, under the back's); null clears it. */
    private fun showTemplate(url: String?) {
        val front = !binding.iconContainer2.isSelected
        when {
            url == null && front -> binding.editorView.clearFront()
            url == null -> binding.editorView2.clearBack()
            front -> binding.editorView.loadFrontImage(url, {}, { onTemplateLoadFailed() })
            else -> binding.editorView2.loadBackImage(url, {}, { onTemplateLoadFailed() })
        }
    }

    private fun onTemplateLoadFailed() {
        context?.showToast(getString(AppStrings.loadFailed))
    }

    private fun showMenu() {
        binding.menuLayout.showView()
        binding.subMenuLayout.hide()
        binding.footerContainer.isInvisible = true
        binding.includedControls.root.hide()
    }

    /** 完成 keeps what the open menu changed, 取消 takes it back (the picture's place, or the side's template). */
    private fun closeMenu(apply: Boolean) {
        if (!binding.menuLayout.isVisible) return
        val front = !binding.iconContainer2.isSelected
        if (binding.listView.adapter is MenuResourceAdapter) {
            val applied = if (front) viewModel.getTemplateName() else viewModel.getCoverName()
            if (apply) {
                if (front) viewModel.setTemplateName(pendingTemplate) else viewModel.setCoverName(pendingTemplate)
            } else if (applied != pendingTemplate) {
                showTemplate(applied)
            }
        } else {
            if (!apply) originalMatrix?.let { currentEditor.restoreMatrix(it) }
            currentEditor.setEditingMode(false)
        }
        binding.subMenuLayout.showView()
        binding.menuLayout.hide()
        binding.footerContainer.isInvisible = false
        if (!sizeMatching) binding.includedControls.root.showView()
    }

    private fun syncEditorMatrix() {
        val origin = originalMatrix ?: return
        // The apply button is tinted only while the picture's place differs from the one it had when editing began.
        if (origin != currentEditor.currentMatrix()) applyTextTint() else resetTextColor()
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun applyTextTint() {
        val color = requireContext().getColor(ColorRes.accent)
        binding.apply.setTextColor(color)
        binding.apply.setCompoundDrawableTintList(ColorStateList.valueOf(color))
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun resetTextColor() {
        binding.apply.setTextColor(requireContext().getColor(ColorRes.inactive))
        binding.apply.setCompoundDrawableTintList(null)
    }
}
