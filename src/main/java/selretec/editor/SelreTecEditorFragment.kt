/*
 * Hosts a badge editor that loads an image, lets the user flip, reset or gesture-transform it, and
 * hands the resulting bitmaps to a view model shared with the host activity. On start, the image
 * comes from the view model's pending URL source or from the launch args' JSON customization, in
 * that order. ImageLoader downloads it, and setBadgeImage checks it before it reaches the editor
 * view. Entering edit mode stores a baseline matrix in originalTransform; refreshTransformState
 * compares the current matrix against it to tint the apply button, and cancel restores it.
 * finishEdit exports several bitmaps in sequence, may pause on a confirmation dialog, and fires
 * previewReadyEvent last; keepImageVisible, set by setBadgeImage, decides whether the size tip
 * returns when edit mode closes.
 */
package selretec.editor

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
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.physical_base.model.SelreTecCustomize
import com.netease.huajia.physical_editor.ui.ItemSpacingDecoration
import com.netease.huajia.physical_editor.ui.MenuAdapter
import res.ColorRes
import editorres.Strings as CommonStrings
import app.ext2.awaitIo
import app.ext2.awaitMain
import app.ext2.launchOnMain
import editor.ui.binding.SelreTecEditorBinding
import app.imageloader.ImageLoader
import java.io.File
import app.json.JsonHelper
import landefen.FilePathSource
import landefen.FlipResetMode
import landefen.ImageSource
import landefen.ImageUrlSource
import landefen.LandeFenTransform
import editorres.Strings as AppStrings
import res.ColorRes as EditorColors
import app.common.showToast
import util.gone
import util.hide
import com.netease.huajia.utils.onClick as onDebouncedClick
import util.visible as show
import app.landefen.LandeFenViewModel

class SelreTecEditorFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: SelreTecEditorBinding
    /**
     * Scoped to the activity, so the events observed here and the bitmaps stored by finishEdit are
     * shared with other screens of that activity.
     */
    private val viewModel: LandeFenViewModel by activityViewModels()
    /**
     * Stays null until the first startEditImage; while null, refreshTransformState and
     * onCancelEdit do nothing. It is not cleared after apply or cancel.
     */
    private var originalTransform: Matrix? = null
    /**
     * Holds the last size-match result from setBadgeImage; when false, leaving edit mode shows the
     * included tip view again.
     */
    private var keepImageVisible = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SelreTecEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing customize string is parsed as an empty string, and a null result falls through
        // to the else branches below.
        val customize = JsonHelper.fromString(
            viewModel.getLaunchArgs().customize ?: "",
            SelreTecCustomize::class.java,
            false,
            JsonHelper.defaultMoshi
        )
        // initialImageSource must be null or an ImageUrlSource; any other type fails this cast.
        val pendingSource = viewModel.initialImageSource as ImageUrlSource?
        if (pendingSource != null) {
            // A pending source takes priority, and the customize transform applies only when there
            // is none; after a successful load, navigateBack fires guideCheckEvent.
            loadImageSource(pendingSource) { navigateBack() }
        } else if (customize != null) {
            loadImageSource(
                ImageUrlSource(customize.originUrl),
                LandeFenTransform(
                    customize.w,
                    customize.h,
                    customize.x,
                    customize.y,
                    customize.rotate,
                    customize.isHorizontalFlipped
                )
            ) { navigateBack() }
        } else {
            // With neither source, guideCheckEvent fires at once and no image is loaded.
            navigateBackOnError()
        }

        binding.actionView.text = getString(AppStrings.selreTecTitle)

        setupEditor()
        binding.replaceImage.onDebouncedClick { requestReplaceImage() }
        binding.editImage.onDebouncedClick { startEditImage() }

        bindBadge()
        // A crop result swaps the image, a preview click leaves edit mode and exports, and a cart
        // event either closes the sub menu or exports.
        viewModel.cropEvent.observe(viewLifecycleOwner) { onImageSourceSelected(it) }
        viewModel.previewClickEvent.observe(viewLifecycleOwner) { onEditFinishedSignal(it) }
        viewModel.cartEvent.observe(viewLifecycleOwner) { onSubMenuSignal(it) }
    }

    private fun setupEditor() {
        // Each menu action changes the editor matrix, then retints the apply button against the
        // baseline.
        val adapter = MenuAdapter { item ->
            when (item) {
                FlipResetMode.FLIP -> {
                    binding.badgeEditorView.flip()
                    refreshTransformState()
                }

                FlipResetMode.RESET -> {
                    binding.badgeEditorView.reset()
                    refreshTransformState()
                }
            }
        }
        binding.listView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // Clears any existing decorations so that only one spacing decoration is attached and
        // spacing does not stack if this runs again on the same list.
        while (binding.listView.itemDecorationCount > 0) {
            binding.listView.removeItemDecorationAt(0)
        }
        binding.listView.addItemDecoration(ItemSpacingDecoration(requireContext()))
        binding.listView.adapter = adapter
        // A finished drag or pinch also updates the apply tint, just as the flip and reset buttons
        // do.
        binding.badgeEditorView.setOnEditGestureEnd { refreshTransformState() }
        binding.cancel.onDebouncedClick { onCancelEdit() }
        binding.apply.onDebouncedClick { onApplyEdit() }
    }

    private fun bindBadge() {
        // Without a selreTec config, the badge size, bleed width and background are never set.
        val badge = viewModel.ralvoTroCustomConfigPayload.customize.selreTec ?: return
        binding.badgeEditorView.setBadgeSize(badge.width, badge.height)
        // For a 300 by 400 badge, the text "300x400PX" is formatted into the print-size string.
        val sizeText = getString(AppStrings.printSizeFormat).format("${badge.width}x${badge.height}PX")
        binding.includedBinding.tipText.text = sizeText
        // Tapping the tip publishes the text and raises the bleed tip through the view model.
        binding.includedBinding.root.onDebouncedClick { setBadgeSizeText(sizeText) }
        binding.badgeEditorView.setBloodWidth(badge.bloodWidth)
        ImageLoader.loadFile(requireContext(),
            badge.backgroundUrl,
            onLoadFailed = { showBadgeImageError() }, onLoadReady = { applyMaterialImage(it) }
        )
    }

    private fun setBadgeSizeText(sizeText: String) {
        viewModel.bleedTipText.value = sizeText
        viewModel.showBleedTip.value = true
    }

    private fun showBadgeImageError() {
        context?.showToast(getString(CommonStrings.loadFailed))
    }

    private fun applyMaterialImage(file: File) {
        binding.badgeEditorView.setMaterialImageFile(file)
    }

    private fun onImageSourceSelected(source: ImageSource) {
        // A local file is validated and loaded directly, while a URL goes through download with no
        // transform and no completion callback.
        if (source is FilePathSource) {
            viewModel.setLoadingVisible(true)
            lifecycleScope.launchOnMain {
                setBadgeImage(File(source.filePath))
                viewModel.setLoadingVisible(false)
            }
        } else if (source is ImageUrlSource) {
            loadImageSource(source)
        }
    }

    private fun onEditFinishedSignal(unit: Unit?) {
        showEditMenu(false)
        finishEdit()
    }

    private fun onSubMenuSignal(unit: Unit) {
        // While the sub menu is open, a cart event only requests that it close, and no export
        // starts.
        if (binding.subMenuLayout.visibility == View.VISIBLE && binding.listView.adapter is MenuAdapter) {
            viewModel.closeSubMenuEvent.value = true
            return
        }
        finishEdit()
    }

    private fun requestReplaceImage() {
        viewModel.replaceImageMenuShown.value = true
    }

    private fun startEditImage() {
        // The baseline is captured before the menu appears, so every later comparison is against
        // the matrix in effect when editing began.
        originalTransform = binding.badgeEditorView.currentMatrix()
        resetEditTint()
        showEditMenu(true)
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun applyEditColorTint() {
        val color = requireContext().getColor(ColorRes.highlight)
        binding.apply.setTextColor(color)
        binding.apply.compoundDrawableTintList = ColorStateList.valueOf(color)
    }

    private fun refreshTransformState() {
        // Without a baseline, no edit session has started, so the tint is left as is.
        val baseline = originalTransform ?: return
        // Matrix equality compares values, so returning to the baseline, for example with reset,
        // brings back the inactive tint.
        if (baseline != binding.badgeEditorView.currentMatrix()) {
            applyEditColorTint()
        } else {
            resetEditTint()
        }
    }

    private fun onCancelEdit() {
        // Cancel rolls the editor back to the baseline, whereas apply only closes the menu and
        // keeps the current matrix.
        originalTransform?.let { binding.badgeEditorView.restoreMatrix(it) }
        showEditMenu(false)
    }

    private fun onApplyEdit() {
        showEditMenu(false)
    }

    /**
     * Entering edit mode hides the main menu and the tip; leaving it shows the tip only when the
     * image did not match the badge size.
     */
    private fun showEditMenu(visible: Boolean) {
        binding.badgeEditorView.setEditingMode(visible)
        if (visible) {
            binding.menuLayout.gone()
            binding.subMenuLayout.show()
            binding.includedBinding.root.hide()
            return
        }
        binding.subMenuLayout.gone()
        binding.menuLayout.show()
        if (!keepImageVisible) {
            binding.includedBinding.root.show()
        }
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun resetEditTint() {
        binding.apply.setTextColor(requireContext().getColor(EditorColors.inactive))
        binding.apply.setCompoundDrawableTintList(null)
    }

    private fun loadImageSource(
        source: ImageUrlSource,
        landeFenTransform: LandeFenTransform? = null,
        onLoadReady: (() -> Unit)? = null
    ) {
        viewModel.setLoadingVisible(true)
        // On failure, showImageError hides the loading state, and the onLoadReady callback never
        // runs.
        ImageLoader.loadFile(
            requireContext(),
            source.imageUrl, onLoadFailed = ::showImageError,
            onLoadReady = { file -> onImageLoaded(landeFenTransform, onLoadReady, file) }
        )
    }

    private fun showImageError() {
        viewModel.setLoadingVisible(false)
        context?.showToast(getString(CommonStrings.loadFailed))
    }

    private fun onImageLoaded(
        landeFenTransform: LandeFenTransform?,
        onLoadReady: (() -> Unit)?,
        imageFile: File
    ) {
        // Runs in lifecycleScope, so the work is tied to the fragment's lifecycle.
        lifecycleScope.launchOnMain {
            setBadgeImage(imageFile, landeFenTransform)
            viewModel.setLoadingVisible(false)
            onLoadReady?.invoke()
        }
    }

    private suspend fun setBadgeImage(
        imageFile: File,
        landeFenTransform: LandeFenTransform? = null
    ) {
        // The image reaches the editor only if it passes both checks; when both fail, only the
        // aspect-ratio toast appears, because that branch comes first.
        val withinLimit = viewModel.isWithinAspectLimit(imageFile)
        val tooSmall = viewModel.isSmallImage(imageFile)
        if (withinLimit && !tooSmall) {
            binding.badgeEditorView.loadImageFile(imageFile, landeFenTransform)
        }
        if (!withinLimit) {
            context?.showToast(getString(AppStrings.aspectRatioInvalid))
        } else if (tooSmall) {
            context?.showToast(getString(AppStrings.imageTooSmall))
        }
        // The size match is computed even for a rejected file, so tip visibility follows whichever
        // file was last checked.
        val match = viewModel.isSizeMatching(
            imageFile,
            binding.badgeEditorView.badgeSize.width,
            binding.badgeEditorView.badgeSize.height
        )
        keepImageVisible = match
        if (match) binding.includedBinding.root.hide() else binding.includedBinding.root.show()
    }

    private fun navigateBack() {
        // This and navigateBackOnError fire the same event.
        viewModel.guideCheckEvent.call()
    }

    private fun navigateBackOnError() {
        viewModel.guideCheckEvent.call()
    }

    private fun finishEdit() {

        // Loading is shown before the coroutine starts and must be hidden on every exit path
        // below.
        viewModel.setLoadingVisible(true)

        lifecycleScope.launchOnMain {
            // Each null export hides loading and stops; bitmaps already stored on the view model
            // stay there.
            val finishedBitmap = binding.badgeEditorView.exportImage()
            if (finishedBitmap == null) {
                awaitIo { viewModel.setLoadingVisible(false) }
                return@launchOnMain
            }

            // The bitmap is stored first because the overlap check reads it back from the view
            // model.
            viewModel.setFallbackBitmap(finishedBitmap)

            // The ratio is measured against the badge's circle mask; for example, 0.05 falls below
            // the 0.1 threshold and raises the dialog.
            val overlapRatio = viewModel.getOverlapRatio(
                viewModel.getFallbackBitmap()!!, binding.badgeEditorView.createCircleMask()
            )
            // A low overlap needs the user's confirmation before the export goes on
            if (overlapRatio < 0.1f) {
                viewModel.retryDialogShown.value = true
                awaitIo {
                    viewModel.setLoadingVisible(false)
                }

                // Suspends until the dialog result arrives; a false result aborts with loading
                // already hidden.
                if (!viewModel.awaitPendingResult()) return@launchOnMain

                awaitIo { viewModel.setLoadingVisible(true) }
            }

            val previewBitmap = binding.badgeEditorView.exportCroppedBadge()
            if (previewBitmap == null) {
                awaitIo { viewModel.setLoadingVisible(false) }
                return@launchOnMain
            }

            viewModel.setPreviewBitmap(previewBitmap)

            // The editor's source bitmap is stored as the layer, alongside the cropped preview.
            val imageBitmap = binding.badgeEditorView.imageBitmap
            if (imageBitmap == null) {
                awaitIo { viewModel.setLoadingVisible(false) }
                return@launchOnMain
            }

            viewModel.setLayerBitmap(imageBitmap)

            // The comparison with true treats a null flag the same as false, so no white-ink
            // bitmap is exported then.
            if (viewModel.ralvoTroCustomConfigPayload.supportWhiteInk == true) {
                val frontBitmap = binding.badgeEditorView.saveWhiteInk()
                if (frontBitmap == null) {
                    awaitIo { viewModel.setLoadingVisible(false) }
                    return@launchOnMain
                }
                viewModel.setFrontBitmap(frontBitmap)
            }

            // Stores the editor's final transform, so the view model holds the geometry together
            // with the bitmaps.
            viewModel.setCardInsets(binding.badgeEditorView.transform)
            // The preview signal fires only after all bitmaps and the transform are stored on the
            // view model, so the consumer sees a complete set; on the main thread, as its observers run.
            awaitMain { viewModel.previewReadyEvent.call(); viewModel.setLoadingVisible(false) }
        }
    }
}
