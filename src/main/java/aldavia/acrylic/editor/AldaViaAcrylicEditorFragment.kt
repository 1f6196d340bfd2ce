/*
 * Hosts an image editor screen and exports what it produces to an activity-wide view model. On
 * view creation it picks a starting image: a pending URL source, a saved customization parsed from
 * the launch arguments, or none. It downloads or reads that image, checks it, and places it in the
 * editor view. An edit session records the current matrix so the session can be cancelled, and the
 * apply button's tint shows whether the transform has moved away from that matrix. Finishing reads
 * several bitmaps and the transform from the view into the view model, in a fixed order, and then
 * fires previewReadyEvent.
 */
package aldavia.acrylic.editor

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.showToast
import app.ext2.awaitMain
import app.ext2.launchOnMain
import app.imageloader.ImageLoader
import app.json.JsonHelper
import app.json2.PrintProductType
import app.landefen.LandeFenViewModel
import com.netease.huajia.physical_base.model.AldaViaAcrylicCustomize
import com.netease.huajia.physical_editor.ui.ItemSpacingDecoration
import com.netease.huajia.physical_editor.ui.MenuAdapter
import editor.ui.binding.AldaViaAcrylicEditorBinding
import editorres.Strings as AppStrings
import landefen.FilePathSource
import landefen.FlipResetMode
import landefen.ImageSource
import landefen.ImageUrlSource
import landefen.LandeFenTransform
import androidx.core.view.isInvisible
import res.ColorRes
import editorres.Strings as CommonStrings
import com.netease.huajia.utils.onClick as clickWithTrigger
import util.hide
import util.showView as visible
import java.io.File

/**
 * The fields savedMatrix and imageValid are written by the session and validation code and read
 * when the menus switch, so they link otherwise separate callbacks.
 */
class AldaViaAcrylicEditorFragment: Fragment() {

    /**
     * Assigned in onCreateView; every other method reads it, so none may run before the view
     * exists.
     */
    private lateinit var binding: AldaViaAcrylicEditorBinding

    /**
     * Scoped to the activity, so its events and bitmaps are shared with whatever else observes the
     * same LandeFenViewModel.
     */
    private val viewModelDelegate = activityViewModels<LandeFenViewModel>()
    private val viewModel get() = viewModelDelegate.value

    /**
     * Matrix captured when an edit session starts; it stays null until the first session, and
     * syncTransform does nothing while it is null.
     */
    private var savedMatrix: Matrix? = null

    /**
     * Result of the last size check in setImage; setEditingMode reads it to decide whether the
     * specification tip comes back after editing.
     */
    private var imageValid = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AldaViaAcrylicEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null result is not an error here: it falls through to the branch that fires
        // guideCheckEvent without an image.
        val customize = JsonHelper.fromString(
            viewModel.getLaunchArgs().customize ?: "",
            AldaViaAcrylicCustomize::class.java,
            false,
            JsonHelper.defaultMoshi
        )
        // A pending source from the view model takes priority over the saved customization. With
        // neither, guideCheckEvent fires at once so the product can load without an image.
        if (viewModel.initialImageSource != null) {
            // The cast requires initialImageSource to be an ImageUrlSource; any other ImageSource
            // subtype throws here.
            loadImageUrlSource(viewModel.initialImageSource as ImageUrlSource, null, { reloadProduct() })
        } else if (customize != null) {
            loadImageUrlSource(
                ImageUrlSource(customize.originUrl),
                LandeFenTransform(
                    w = customize.w,
                    h = customize.h,
                    x = customize.x,
                    y = customize.y,
                    rotate = customize.rotate,
                    isHorizontalFlipped = customize.isHorizontalFlipped,
                ),
                { reloadProductOnCancel() }
            )
        } else {
            viewModel.guideCheckEvent.call()
        }
        bindPrintInfo()

        binding.title.text = getString(AppStrings.edgeAcrylicEditorTitle)
        setupRecyclerView()

        binding.replaceImage.clickWithTrigger { markReplaceImage() }

        binding.editImage.clickWithTrigger { onEditImageClicked() }

        // A FilePathSource is read from disk directly, while an ImageUrlSource is downloaded
        // first; no transform is passed, so the view places the image in its default position.
        viewModel.cropEvent.observe(viewLifecycleOwner, { onMenuStateChanged(it) })

        // The cart event first closes the edit menus without restoring savedMatrix, so the current
        // transform is the one exported.
        viewModel.cartEvent.observe(viewLifecycleOwner, { onConfirmEdit() })
        viewModel.previewClickEvent.observe(viewLifecycleOwner, { onSubMenuChanged() })
    }

    private fun setupRecyclerView() {
        val adapter = MenuAdapter { onToolAction(it) }
        binding.toolList.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Each existing decoration is removed before one spacing decoration is added, so spacing
        // does not build up if this runs again on the same list.
        repeat(binding.toolList.itemDecorationCount) {
            binding.toolList.removeItemDecorationAt(0)
        }
        binding.toolList.addItemDecoration(ItemSpacingDecoration(requireContext()))
        binding.toolList.adapter = adapter

        binding.aldaViaAcrylicEditorView.setOnEditGestureEnd { onEditGestureEnd() }

        // Cancel tool
        binding.cancel.clickWithTrigger {
            onCancelClicked()
        }

        // Apply tool
        binding.apply.clickWithTrigger {
            onApplyClicked()
        }
    }

    /**
     * If the download fails, only the loading indicator is hidden and a toast is shown;
     * onLoadReady is not invoked, so the guideCheckEvent callbacks passed from onViewCreated run
     * only after a successful load.
     */
    private fun loadImageUrlSource(
        source: ImageUrlSource,
        landeFenTransform: LandeFenTransform? = null,
        onLoadReady: (() -> Unit)? = null,
    ) {
        viewModel.setLoadingVisible(true)
        ImageLoader.loadFile(requireContext(), source.imageUrl, onLoadFailed = {
            showLoadError()
        }, onLoadReady = { file ->
            onSourceLoaded(
                landeFenTransform,
                onLoadReady,
                file
            )
        })
    }

    private fun showLoadError() {
        viewModel.setLoadingVisible(false)
        context?.showToast(getString(CommonStrings.loadFailed))
    }

    private fun onSourceLoaded(
        landeFenTransform: LandeFenTransform?,
        onLoadReady: (() -> Unit)?,
        file: File
    ) {
        // setImage suspends, so it runs in a coroutine; the loading indicator stays up until
        // validation and placement finish, and the callback comes last.
        lifecycleScope.launchOnMain {
            setImage(file, landeFenTransform)
            viewModel.setLoadingVisible(false)
            onLoadReady?.invoke()
        }
    }

    /**
     * A file path source turns the loading indicator on and off itself, while a URL source leaves
     * that to loadImageUrlSource.
     */
    private fun onMenuStateChanged(it: ImageSource) {
        if (it is FilePathSource) {
            viewModel.setLoadingVisible(true)
            lifecycleScope.launchOnMain {
                setImage(File(it.filePath))
                viewModel.setLoadingVisible(false)
            }
        } else if (it is ImageUrlSource) {
            loadImageUrlSource(it)
        }
    }

    private fun onConfirmEdit() {
        setEditingMode(false)
        finishEdit()
    }

    private fun onSubMenuChanged() {
        val concrete = binding.subMenuLayout
        // The preview tap first closes an open sub menu. Only when none is open does it finish editing
        // and export.
        if (concrete.visibility == View.VISIBLE && binding.toolList.adapter is MenuAdapter) {
            viewModel.closeSubMenuEvent.setValue(true)
        } else {
            finishEdit()
        }
    }

    /**
     * Each step below needs the result of the step before it. Any null bitmap hides the loading
     * indicator and returns, and nothing after that point is stored.
     */
    private fun finishEdit() {
        viewModel.setLoadingVisible(true)
        lifecycleScope.launchOnMain {
            // A null checkImageFill counts as false, so the empty-image notice appears only when
            // the flag is explicitly true.
            if (viewModel.ralvoTroCustomConfigPayload.checkImageFill == true &&
                !binding.aldaViaAcrylicEditorView.hasImage()
            ) {
                awaitMain {
                    viewModel.setLoadingVisible(false)
                    viewModel.noticeDialogShown.value = true
                }
                return@launchOnMain
            }
            val preview = binding.aldaViaAcrylicEditorView.savePreview()
            if (preview == null) {
                awaitMain {
                    viewModel.setLoadingVisible(false)
                }
                return@launchOnMain
            }
            // The preview is stored before the back bitmap is built. A later failure can therefore
            // leave an earlier bitmap set on the view model without previewReadyEvent being sent.
            viewModel.setPreviewBitmap(preview)
            val maskBitmap = binding.aldaViaAcrylicEditorView.exportImageBitmap()
            if (maskBitmap == null) {
                awaitMain {
                    viewModel.setLoadingVisible(false)
                }
                return@launchOnMain
            }
            viewModel.setFallbackBitmap(maskBitmap)
            // For this product type, a second white ink bitmap is used only for the coverage
            // comparison. If supportWhiteInk is also true, saveWhiteInk is called again further
            // down.
            if (viewModel.productType == PrintProductType.FLASH_EDGE_COVERING_ACRYLIC) {
                val edgeBitmap = binding.aldaViaAcrylicEditorView.saveWhiteInk()
                if (edgeBitmap == null) {
                    awaitMain {
                        viewModel.setLoadingVisible(false)
                    }
                    return@launchOnMain
                }
                // The threshold is strict: a score of 0.05 opens the retry dialog, while exactly
                // 0.1 continues without asking.
                if (viewModel.compareBitmaps(
                        viewModel.getFallbackBitmap()!!,
                        edgeBitmap
                    ) < 0.1f
                ) {
                    // Low edge coverage: wait for the user's decision before going on
                    viewModel.retryDialogShown.value = true
                    awaitMain {
                        viewModel.setLoadingVisible(false)
                    }
                    // A false result ends the export with the loading indicator already hidden; a
                    // true one turns it back on and continues with the layer bitmap.
                    if (!viewModel.awaitPendingResult()) {
                        return@launchOnMain
                    }
                    awaitMain {
                        viewModel.setLoadingVisible(true)
                    }
                }
            }
            val layer = binding.aldaViaAcrylicEditorView.imageBitmap
            if (layer == null) {
                awaitMain {
                    viewModel.setLoadingVisible(false)
                }
                return@launchOnMain
            }
            viewModel.setLayerBitmap(layer)
            if (viewModel.ralvoTroCustomConfigPayload.supportWhiteInk == true) {
                val extraLayer = binding.aldaViaAcrylicEditorView.saveWhiteInk()
                if (extraLayer == null) {
                    awaitMain {
                        viewModel.setLoadingVisible(false)
                    }
                    return@launchOnMain
                }
                viewModel.setFrontBitmap(extraLayer)
            }
            // The view's current transform is what the view model receives as the card insets.
            val insets = binding.aldaViaAcrylicEditorView.transform
            viewModel.setCardInsets(insets)
            awaitMain {
                // previewReadyEvent fires only after every required bitmap and the insets are
                // stored, so listeners see a complete set.
                viewModel.previewReadyEvent.call()
                viewModel.setLoadingVisible(false)
            }
        }
    }

    /**
     * Both actions change the transform outside a drag gesture, so the apply tint is recomputed
     * the same way a gesture end does it.
     */
    private fun onToolAction(mode: FlipResetMode) {
        when (mode) {
            FlipResetMode.FLIP -> {
                binding.aldaViaAcrylicEditorView.flip()
                syncTransform()
            }
            FlipResetMode.RESET -> {
                binding.aldaViaAcrylicEditorView.reset()
                syncTransform()
            }
        }
    }

    private fun onEditGestureEnd() {
        syncTransform()
    }

    /**
     * Compares the live matrix with the one saved when the session started: any difference tints
     * the apply button with the accent colour, and a return to the saved matrix sets it back to
     * inactive. Flipping twice, for example, brings the matrix back and clears the tint.
     */
    private fun syncTransform() {
        if (savedMatrix == null) {
            return
        }
        if (savedMatrix != binding.aldaViaAcrylicEditorView.currentMatrix()) {
            applyTextTint()
        } else {
            resetTextTint()
        }
    }

    /**
     * Restores the matrix saved at session start; if no session was ever started, savedMatrix is
     * null and only the menus switch back.
     */
    private fun onCancelClicked() {
        savedMatrix?.let {
            binding.aldaViaAcrylicEditorView.restoreMatrix(it)
        }
        setEditingMode(false)
    }

    private fun onApplyClicked() {
        setEditingMode(false)
    }

    /**
     * The menu that is hidden uses isInvisible, so it keeps its layout space and the other panel
     * does not move when they swap.
     */
    private fun setEditingMode(show: Boolean) {
        binding.aldaViaAcrylicEditorView.setEditingMode(show)

        if (show) {
            binding.menuLayout.isInvisible = true
            binding.subMenuLayout.visible()
            binding.specificationTip.root.hide()
        } else {
            binding.subMenuLayout.isInvisible = true
            binding.menuLayout.visible()
            // The tip is hidden whenever editing starts, but it reappears afterwards only when the
            // last size check failed.
            if (!imageValid) {
                binding.specificationTip.root.visible()
            }
        }
    }

    private fun onEditImageClicked() {
        // The matrix is captured before editing mode is turned on, so cancel can return to this
        // point, and the tint starts inactive because nothing has changed yet.
        savedMatrix = binding.aldaViaAcrylicEditorView.currentMatrix()
        resetTextTint()
        setEditingMode(true)
    }

    private fun markReplaceImage() {
        viewModel.replaceImageMenuShown.value = true
    }

    /**
     * Uses only the first print of the first part; if either list or entry is missing it returns
     * early, leaving the specification size and tip text unset.
     */
    private fun bindPrintInfo() {
        val print =
            viewModel.ralvoTroCustomConfigPayload.customize.partList?.getOrNull(0)?.printList?.getOrNull(0)
                ?: return
        binding.aldaViaAcrylicEditorView.setSpecificationSize(
            print.frontUrlAttribute.width,
            print.frontUrlAttribute.height
        )
        // The size goes into the format string as width, then x, then height, then PX; a width of
        // 1000 and a height of 800 give 1000x800PX.
        val size = String.format(
            getString(AppStrings.printSizeFormat),
            "${print.frontUrlAttribute.width}x${print.frontUrlAttribute.height}PX"
        )
        binding.specificationTip.tipText.text = size
        binding.specificationTip.root.clickWithTrigger {
            viewModel.bleedTipText.value = size
            viewModel.showBleedTip.value = true
        }
        binding.aldaViaAcrylicEditorView.setAldaViaImageUrl(print.aldaViaUrl ?: "")
        binding.aldaViaAcrylicEditorView.setBackgroundImageUrl(print.backgroundUrl)
        // Both overlay files load asynchronously and no failure callback is passed, so a failed
        // load leaves that overlay unset without any message.
        ImageLoader.loadFile(requireContext(), print.bloodUrl) {
            binding.aldaViaAcrylicEditorView.setBloodImageFile(it)
        }
        ImageLoader.loadFile(requireContext(), print.contourUrl) {
            binding.aldaViaAcrylicEditorView.setMaskImageFile(it)
        }
    }

    /**
     * reloadProduct and reloadProductOnCancel both only fire guideCheckEvent.
     */
    private fun reloadProduct() {
        viewModel.guideCheckEvent.call()
    }

    private fun reloadProductOnCancel() {
        viewModel.guideCheckEvent.call()
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun applyTextTint() {
        val color = requireContext().getColor(ColorRes.accent)
        binding.apply.setTextColor(color)
        binding.apply.compoundDrawableTintList = ColorStateList.valueOf(color)
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun resetTextTint() {
        binding.apply.setTextColor(requireContext().getColor(ColorRes.inactive))
        // Setting the tint list to null removes the tint that applyTextTint put on the compound
        // drawables.
        binding.apply.compoundDrawableTintList = null
    }

    private suspend fun setImage(
        imageFile: File,
        landeFenTransform: LandeFenTransform? = null
    ) {
        // An image is loaded into the view only when its aspect ratio is within the limit and it is not
        // too small. The aspect ratio toast takes precedence over the too-small toast.
        val correctFormat = viewModel.isWithinAspectLimit(imageFile)
        // Despite its name, exceedLimit holds the result of the too-small check.
        val exceedLimit = viewModel.isSmallImage(imageFile)
        if (correctFormat && !exceedLimit) {
            binding.aldaViaAcrylicEditorView.loadImageFile(imageFile, landeFenTransform)
        }
        if (!correctFormat) {
            context?.showToast(getString(AppStrings.aspectRatioInvalid))
        } else if (exceedLimit) {
            context?.showToast(getString(AppStrings.imageTooSmall))
        }
        // This check runs even when the image was rejected above, so the tip and imageValid follow
        // the file's size against the specification set in bindPrintInfo, not whether the view
        // accepted the image.
        if (viewModel.isSizeMatching(
                imageFile,
                binding.aldaViaAcrylicEditorView.specificationSize.width,
                binding.aldaViaAcrylicEditorView.specificationSize.height
            )
        ) {
            binding.specificationTip.root.hide()
            imageValid = true
        } else {
            binding.specificationTip.root.visible()
            imageValid = false
        }
    }
}
