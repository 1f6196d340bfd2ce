/*
 * Edits the picture on a PVC card. The fragment loads the template's print layers into the editor
 * view. It places a picture from the launch image, a saved design or a source the view model
 * emits, and lets the user flip, reset or move it, or cancel the move. State passes both ways
 * through the activity-scoped LandeFenViewModel: the fragment observes its crop, cart and preview
 * events, and writes back the loading flag, dialog flags and rendered bitmaps. Editing mode swaps
 * the sub menu for the tool menu and snapshots the matrix, so cancel can restore it and the apply
 * button's tint can show whether anything moved.
 */
package landefen.menu

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Matrix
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
import app.common.showToast
import app.ext2.awaitMain
import app.ext2.launchOnMain
import app.imageloader.ImageLoader
import app.json.JsonHelper
import app.landefen.LandeFenViewModel
import com.netease.huajia.physical_base.model.PvcCardCustomize
import com.netease.huajia.physical_editor.ui.ItemSpacingDecoration
import com.netease.huajia.physical_editor.ui.MenuAdapter
import editor.ui.binding.PvcCardEditorBinding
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
 * PVC 卡编辑页：模版的出血图、轮廓遮罩和卡片阴影画在 [PvcCardEditorBinding.pvcCardEditorView] 上，图片可换、可调整；
 * 预览时印刷图、预览图、原图和位置（及白墨）交给 [LandeFenViewModel]（PvcCardCustomize）。
 */
class PvcCardEditorFragment : Fragment() {

    /**
     * Assigned in onCreateView. Every other method reaches the views through it, so none of them
     * may run before that.
     */
    private lateinit var binding: PvcCardEditorBinding

    /**
     * Scoped to the hosting activity, so it outlives this fragment's view, and the activity's
     * store hands the same instance to anything else that asks for it.
     */
    private val viewModel: LandeFenViewModel by activityViewModels()

    /**
     * The editor's matrix taken when editing starts. While it is null, cancel restores nothing and
     * gesture ends leave the tint alone.
     */
    private var originalMatrix: Matrix? = null

    // 图片尺寸与印刷尺寸匹配时为 true，此时不展示尺寸提示
    private var sizeMatching = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the returned root is what the fragment attaches.
        binding = PvcCardEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null parse result sends control to the last branch, which places no picture.
        val customize = JsonHelper.fromString(viewModel.getLaunchArgs().customize ?: "", PvcCardCustomize::class.java)
        // The launch's image takes precedence over a saved design, which comes back at its place.
        when {
            // Every branch ends in guideCheckEvent. The first two fire it only after setCardImage
            // has run, and a failed download never fires it.
            viewModel.initialImageSource != null -> {
                loadImageUrlSource(viewModel.initialImageSource as ImageUrlSource) {
                    viewModel.guideCheckEvent.call()
                }
            }

            // A saved design brings back its original picture, with the stored width, height, x,
            // y, rotation and flip as the editor transform.
            customize != null -> {
                loadImageUrlSource(
                    ImageUrlSource(customize.originUrl),
                    LandeFenTransform(customize.w, customize.h, customize.x, customize.y, customize.rotate, customize.isHorizontalFlipped),
                ) {
                    viewModel.guideCheckEvent.call()
                }
            }

            else -> viewModel.guideCheckEvent.call()
        }
        bindPrintData()
        binding.itemsTitle.text = getString(AppStrings.pvcCardEditorTitle)
        setupRecyclerView()
        // This only raises the view model flag; no menu for it is built in this fragment.
        binding.replaceImage.setOnDebouncedClick {
            viewModel.replaceImageMenuShown.value = true
        }
        binding.editImage.setOnDebouncedClick {
            startEditImage()
        }

        // Each source that the view model emits on cropEvent is routed by its type in
        // onSourceChanged.
        viewModel.cropEvent.observe(viewLifecycleOwner) { source -> onSourceChanged(source) }
        // A cart event leaves editing mode and keeps the picture's current place, not the
        // snapshot. It then renders and hands over the bitmaps as preview does.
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

    /** The first print of the first part: the card's size and print size tip, its bleed, contour mask and shadow. */
    private fun bindPrintData() {
        // Only the first print of the first part is used. With no part or no print, the editor
        // gets no card size, tip, layers or toolbar click.
        val print = viewModel.ralvoTroCustomConfigPayload.customize.partList?.getOrNull(0)?.printList?.getOrNull(0) ?: return
        val editor = binding.pvcCardEditorView
        editor.setCardSize(print.frontUrlAttribute.width, print.frontUrlAttribute.height)
        // Example: a 1000 by 1500 front puts 1000x1500PX into the printSizeFormat text. The same
        // text serves as both the toolbar tip and the bleed tip.
        val sizeText = getString(AppStrings.printSizeFormat).format("${print.frontUrlAttribute.width}x${print.frontUrlAttribute.height}PX")
        binding.toolbarLayout.tipText.text = sizeText
        binding.toolbarLayout.root.setOnDebouncedClick {
            viewModel.bleedTipText.value = sizeText
            viewModel.showBleedTip.value = true
        }
        // The bleed and contour loads run independently and leave the loading flag alone. A
        // failure only shows a toast and leaves that layer unset.
        ImageLoader.loadFile(requireContext(), print.bloodUrl, onLoadFailed = {
            context?.showToast(getString(AppStrings.loadFailed))
        }) { editor.setBloodImageFile(it) }
        ImageLoader.loadFile(requireContext(), print.contourUrl, onLoadFailed = {
            context?.showToast(getString(AppStrings.loadFailed))
        }) { editor.setMaskImageFile(it) }
        // The shadow is passed as a url, not as a downloaded file like the two layers above.
        editor.setCardShadowImageUrl(print.badgeShadowUrl)
    }

    /**
     * Sources other than FilePathSource and ImageUrlSource are ignored, and the loading flag stays
     * as it was.
     */
    private fun onSourceChanged(source: ImageSource) {
        if (source is FilePathSource) {
            viewModel.setLoadingVisible(true)
            lifecycleScope.launchOnMain {
                setCardImage(File(source.filePath))
                viewModel.setLoadingVisible(false)
            }
        } else if (source is ImageUrlSource) {
            loadImageUrlSource(source)
        }
    }

    /**
     * Downloads the url to a file, then places it in a main coroutine. onLoadReady runs after
     * setCardImage returns, even when the picture was rejected for its ratio or size. A failed
     * download lowers the loading flag and never calls onLoadReady.
     */
    private fun loadImageUrlSource(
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
                setCardImage(file, transform)
                viewModel.setLoadingVisible(false)
                onLoadReady?.invoke()
            }
        }
    }

    private fun setCardImage(imageFile: File, transform: LandeFenTransform? = null) {
        val editor = binding.pvcCardEditorView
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
        // Size matching is recomputed for every file, including one rejected above, against the
        // editor's current card size. The toolbar tip shows only when the sizes don't match.
        sizeMatching = viewModel.isSizeMatching(imageFile, editor.cardSize.width, editor.cardSize.height)
        if (sizeMatching) binding.toolbarLayout.root.hide() else binding.toolbarLayout.root.showView()
    }

    /**
     * The card's print (fallback), its look over the mask and shadow (preview), the picture (layer), its white
     * ink where the template supports it (front) and its place (card insets) go to the view model, and the
     * preview opens. A template that checks the fill shows the notice while no picture is placed.
     */
    private fun finishEdit() {
        val editor = binding.pvcCardEditorView
        // Only an explicit true enforces the fill check. null or false lets an empty card go on to
        // the render.
        if (viewModel.ralvoTroCustomConfigPayload.checkImageFill == true && !editor.hasImage()) {
            viewModel.noticeDialogShown.value = true
            return
        }
        viewModel.setLoadingVisible(true)
        lifecycleScope.launchOnMain {
            // If any of print, preview or picture is null, the render stops and nothing is handed
            // to the view model.
            val print = editor.saveFront()
            val preview = editor.savePreview()
            val picture = editor.imageBitmap
            if (print == null || preview == null || picture == null) {
                awaitMain { viewModel.setLoadingVisible(false) }
                return@launchOnMain
            }
            viewModel.setFallbackBitmap(print)
            viewModel.setPreviewBitmap(preview)
            viewModel.setLayerBitmap(picture)
            if (viewModel.ralvoTroCustomConfigPayload.supportWhiteInk == true) {
                // White ink is rendered only when the template explicitly supports it. Otherwise
                // this method does not set the front bitmap.
                viewModel.setFrontBitmap(editor.saveWhiteInk())
            }
            viewModel.setCardInsets(editor.transform)
            awaitMain {
                // Fires only after every bitmap and the insets are set, so whatever handles it
                // reads a complete set.
                viewModel.previewReadyEvent.call()
                viewModel.setLoadingVisible(false)
            }
        }
    }

    private fun setupRecyclerView() {
        binding.itemList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // Removes every decoration before adding the spacing one, so repeated setup leaves exactly
        // one. Removing index 0 each time empties a list of 2 in two passes.
        repeat(binding.itemList.itemDecorationCount) {
            binding.itemList.removeItemDecorationAt(0)
        }
        binding.itemList.addItemDecoration(ItemSpacingDecoration(requireContext()))
        binding.itemList.adapter = MenuAdapter { onEditorToolSelected(it) }
        // Every gesture end re-checks the matrix, so the apply tint follows the picture's place.
        binding.pvcCardEditorView.setOnEditGestureEnd { syncEditorMatrix() }
        binding.cancel.setOnDebouncedClick {
            // Cancel puts back the matrix from when editing began. Apply just leaves editing mode
            // and keeps the current matrix.
            originalMatrix?.let { binding.pvcCardEditorView.restoreMatrix(it) }
            setEditingMode(false)
        }
        binding.apply.setOnDebouncedClick {
            setEditingMode(false)
        }
    }

    private fun onEditorToolSelected(item: FlipResetMode) {
        when (item) {
            FlipResetMode.FLIP -> binding.pvcCardEditorView.flip()
            // The view's own reset also drops its card art (imageUrl/loadedBitmap), none here: only the place is reset.
            FlipResetMode.RESET -> binding.pvcCardEditorView.restoreMatrix(Matrix())
        }
        // Tools change the matrix without a gesture, so the tint is re-checked here as well.
        syncEditorMatrix()
    }

    private fun startEditImage() {
        // The snapshot is taken first so that cancel and the tint compare against the place before
        // any change. The tint starts reset because nothing has moved yet.
        originalMatrix = binding.pvcCardEditorView.currentMatrix()
        resetTextColor()
        setEditingMode(true)
    }

    private fun syncEditorMatrix() {
        // Before the first edit there is no snapshot, so the tint stays as it is.
        val origin = originalMatrix ?: return
        // The apply button is tinted only while the picture's place differs from the one it had when editing began.
        if (origin != binding.pvcCardEditorView.currentMatrix()) applyTextTint() else resetTextColor()
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun applyTextTint() {
        // The text and its compound drawable both take the accent colour. resetTextColor clears
        // the drawable tint by passing null.
        val color = requireContext().getColor(ColorRes.accent)
        binding.apply.setTextColor(color)
        binding.apply.setCompoundDrawableTintList(ColorStateList.valueOf(color))
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun resetTextColor() {
        binding.apply.setTextColor(requireContext().getColor(ColorRes.inactive))
        binding.apply.setCompoundDrawableTintList(null)
    }

    /**
     * Entering editing shows the tool menu and hides the sub menu and size tip. Leaving brings
     * back the sub menu, and shows the size tip only when the last picture didn't match the print
     * size.
     */
    private fun setEditingMode(enable: Boolean) {
        binding.pvcCardEditorView.setEditingMode(enable)
        if (enable) {
            binding.menuLayout.showView()
            binding.subMenuLayout.hide()
            binding.toolbarLayout.root.hide()
        } else {
            binding.subMenuLayout.showView()
            binding.menuLayout.hide()
            if (!sizeMatching) binding.toolbarLayout.root.showView()
        }
    }
}
