package landefen.ui.smallcard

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
import app.ext2.awaitMain
import app.ext2.launchOnMain
import app.imageloader.ImageLoader
import app.json.JsonHelper
import app.landefen.LandeFenViewModel
import com.netease.huajia.physical_base.model.CardCustomize
import com.netease.huajia.physical_base.model.CardImageCustomize
import com.netease.huajia.physical_editor.ui.ItemSpacingDecoration
import com.netease.huajia.physical_editor.ui.MenuAdapter
import com.netease.huajia.physical_editor.ui.small_card.SmallCardEditorView
import editor.ui.binding.SmallCardEditorBinding
import landefen.FilePathSource
import landefen.FlipResetMode
import landefen.ImageSource
import landefen.ImageUrlSource
import landefen.LandeFenTransform
import res.ColorRes
import editorres.Strings as AppStrings
import ui.util.setOnDebouncedClick
import util.hide
import util.showView
import java.io.File

/**
 * 小卡编辑页：正面 [SmallCardEditorBinding.leftCardEditor] 与背面 [SmallCardEditorBinding.rightCardEditor] 各放一张图，
 * firstLayout/secondLayout 切换当前编辑的一面；预览时两面的印刷图、原图和位置交给 [LandeFenViewModel]（CardCustomize）。
 */
class SmallCardEditorFragment : Fragment() {

    private lateinit var binding: SmallCardEditorBinding

    private val viewModel: LandeFenViewModel by activityViewModels()

    private var originalMatrix: Matrix? = null

    // 图片尺寸与印刷尺寸匹配时为 true，此时不展示尺寸提示
    private var sizeMatching = true

    private var frontSelected = true

    /** The side being edited: the picked picture and the adjust menu go to it. */
    private val currentEditor: SmallCardEditorView
        get() = if (frontSelected) binding.leftCardEditor else binding.rightCardEditor

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SmallCardEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val customize = JsonHelper.fromString(viewModel.getLaunchArgs().customize ?: "", CardCustomize::class.java)
        // The launch's image goes to the front and takes precedence over a saved design, whose two sides are
        // loaded each with its place.
        when {
            viewModel.initialImageSource != null -> {
                loadImageUrlSource(binding.leftCardEditor, viewModel.initialImageSource as ImageUrlSource) {
                    viewModel.guideCheckEvent.call()
                }
            }

            customize != null -> {
                loadImageUrlSource(binding.leftCardEditor, ImageUrlSource(customize.frontImage.originUrl), customize.frontImage.transform()) {
                    viewModel.guideCheckEvent.call()
                }
                loadImageUrlSource(binding.rightCardEditor, ImageUrlSource(customize.backImage.originUrl), customize.backImage.transform())
            }

            else -> viewModel.guideCheckEvent.call()
        }
        bindCardData()
        binding.itemsTitle.text = getString(AppStrings.smallCardEditorTitle)
        setupRecyclerView()
        selectSide(true)
        binding.firstLayout.setOnDebouncedClick { selectSide(true) }
        binding.secondLayout.setOnDebouncedClick { selectSide(false) }
        binding.replaceImage.setOnDebouncedClick {
            viewModel.replaceImageMenuShown.value = true
        }
        binding.editImage.setOnDebouncedClick {
            startEditImage()
        }

        viewModel.cropEvent.observe(viewLifecycleOwner) { source -> onSourceChanged(source) }
        viewModel.cartEvent.observe(viewLifecycleOwner) {
            setEditingMode(false)
            finishEdit()
        }
        viewModel.previewClickEvent.observe(viewLifecycleOwner) {
            // While the adjust menu is open, "preview" only asks to close it.
            if (binding.menuLayout.isVisible && binding.itemList.adapter is MenuAdapter) {
                viewModel.closeSubMenuEvent.value = true
            } else {
                finishEdit()
            }
        }
    }

    private fun CardImageCustomize.transform() = LandeFenTransform(w, h, x, y, rotate, isHorizontalFlipped)

    /** The card's size, bleed and corners from the template's `card`, on both sides, and the print size tip. */
    private fun bindCardData() {
        val card = viewModel.ralvoTroCustomConfigPayload.customize.physicalCard ?: return
        listOf(binding.leftCardEditor, binding.rightCardEditor).forEach {
            it.setCardSize(card.width, card.height)
            it.bloodWidth = card.bloodWidth
            it.cornerRadius = card.radius
        }
        val sizeText = getString(AppStrings.printSizeFormat).format("${card.width}x${card.height}PX")
        binding.toolbarLayout.tipText.text = sizeText
        binding.toolbarLayout.root.setOnDebouncedClick {
            viewModel.bleedTipText.value = sizeText
            viewModel.showBleedTip.value = true
        }
    }

    /** Shows the chosen side (the other stays laid out, invisible, so that it can still be captured). */
    private fun selectSide(front: Boolean) {
        frontSelected = front
        binding.leftCardEditor.isInvisible = !front
        binding.rightCardEditor.isInvisible = front
        val context = requireContext()
        binding.firstText.setTextColor(context.getColor(if (front) ColorRes.accent else ColorRes.inactive))
        binding.secondText.setTextColor(context.getColor(if (front) ColorRes.inactive else ColorRes.accent))
    }

    private fun onSourceChanged(source: ImageSource) {
        val editor = currentEditor
        if (source is FilePathSource) {
            viewModel.setLoadingVisible(true)
            lifecycleScope.launchOnMain {
                setCardImage(editor, File(source.filePath))
                viewModel.setLoadingVisible(false)
            }
        } else if (source is ImageUrlSource) {
            loadImageUrlSource(editor, source)
        }
    }

    private fun loadImageUrlSource(
        editor: SmallCardEditorView,
        source: ImageUrlSource,
        transform: LandeFenTransform? = null,
        onLoadReady: (() -> Unit)? = null,
    ) {
        viewModel.setLoadingVisible(true)
        ImageLoader.loadFile(
            requireContext(), source.imageUrl,
            onLoadFailed = {
                viewModel.setLoadingVisible(false)
                context?.showToast(getString(AppStrings.loadFailed))
            },
        ) { file ->
            lifecycleScope.launchOnMain {
                setCardImage(editor, file, transform)
                viewModel.setLoadingVisible(false)
                onLoadReady?.invoke()
            }
        }
    }

    private fun setCardImage(editor: SmallCardEditorView, imageFile: File, transform: LandeFenTransform? = null) {
        val isWithinAspectLimit = viewModel.isWithinAspectLimit(imageFile)
        val isSmallImage = viewModel.isSmallImage(imageFile)
        // The picture is placed only when both checks pass; a bad ratio is told before a small picture.
        if (isWithinAspectLimit && !isSmallImage) {
            editor.loadImageFile(imageFile, transform)
        }
        if (!isWithinAspectLimit) {
            context?.showToast(getString(AppStrings.aspectRatioInvalid))
        } else if (isSmallImage) {
            context?.showToast(getString(AppStrings.imageTooSmall))
        }
        sizeMatching = viewModel.isSizeMatching(imageFile, editor.cardSize.width, editor.cardSize.height)
        if (sizeMatching) binding.toolbarLayout.root.hide() else binding.toolbarLayout.root.showView()
    }

    /**
     * Both sides are printed: without a picture on each, the notice is shown. Otherwise the front's picture,
     * print and place (layer, fallback, card insets), the back's print and place (card bitmap, extra insets)
     * and the back's picture (the preview, which the view model saves as the back's origin, as the front's
     * layer) go to the view model, and the preview opens.
     */
    private fun finishEdit() {
        val front = binding.leftCardEditor
        val back = binding.rightCardEditor
        if (!front.hasImage() || !back.hasImage()) {
            viewModel.noticeDialogShown.value = true
            return
        }
        viewModel.setLoadingVisible(true)
        lifecycleScope.launchOnMain {
            val frontPrint = front.captureImage()
            val backPrint = back.captureImage()
            if (frontPrint == null || backPrint == null) {
                awaitMain { viewModel.setLoadingVisible(false) }
                return@launchOnMain
            }
            viewModel.setLayerBitmap(front.imageBitmap)
            viewModel.setFallbackBitmap(frontPrint)
            viewModel.setCardInsets(front.transform)
            viewModel.setCardBitmap(backPrint)
            viewModel.setExtraInsets(back.transform)
            viewModel.setPreviewBitmap(back.imageBitmap)
            awaitMain {
                viewModel.previewReadyEvent.call()
                viewModel.setLoadingVisible(false)
            }
        }
    }

    private fun setupRecyclerView() {
        binding.itemList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        repeat(binding.itemList.itemDecorationCount) {
            binding.itemList.removeItemDecorationAt(0)
        }
        binding.itemList.addItemDecoration(ItemSpacingDecoration(requireContext()))
        binding.itemList.adapter = MenuAdapter { onEditorToolSelected(it) }
        binding.leftCardEditor.setOnEditGestureEnd { syncEditorMatrix() }
        binding.rightCardEditor.setOnEditGestureEnd { syncEditorMatrix() }
        binding.cancel.setOnDebouncedClick {
            originalMatrix?.let { currentEditor.restoreMatrix(it) }
            setEditingMode(false)
        }
        binding.apply.setOnDebouncedClick {
            setEditingMode(false)
        }
    }

    private fun onEditorToolSelected(item: FlipResetMode) {
        when (item) {
            FlipResetMode.FLIP -> currentEditor.flip()
            FlipResetMode.RESET -> currentEditor.reset()
        }
        syncEditorMatrix()
    }

    private fun startEditImage() {
        originalMatrix = currentEditor.currentMatrix()
        resetTextColor()
        setEditingMode(true)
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

    private fun setEditingMode(enable: Boolean) {
        currentEditor.setEditingMode(enable)
        if (enable) {
            binding.menuLayout.showView()
            binding.subMenuLayout.hide()
            binding.bottomBar.isInvisible = true
            binding.toolbarLayout.root.hide()
        } else {
            binding.subMenuLayout.showView()
            binding.menuLayout.hide()
            binding.bottomBar.isInvisible = false
            if (!sizeMatching) binding.toolbarLayout.root.showView()
        }
    }
}
