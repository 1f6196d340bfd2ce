/*
 * Runs an acrylic print editor: it turns on the editor view's product features, loads the main
 * image from the view model's initial source or from a saved customization, and lets the user
 * adjust the image, pick an outline or pick a background. The three sub menus share one
 * RecyclerView, swap its adapter and item decorations, and rewire the apply and cancel buttons
 * each time they open. A tinted apply button marks unapplied changes, and onMenuStateChanged reads
 * that tint back. Outline and background picks stay in local fields until apply copies them into
 * the view model. finishEdit renders the view's bitmaps into the view model and raises
 * previewReadyEvent, and the image work runs in lifecycleScope coroutines wrapped in the view
 * model's loading flag.
 */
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
import com.netease.huajia.physical_editor.ui.BitmapCopyHelper
import com.netease.huajia.physical_editor.ui.ItemSpacingDecoration
import com.netease.huajia.physical_editor.ui.MenuAdapter
import app.common.showToast
import com.netease.huajia.utils.dpToPx
import app.ext2.awaitIo
import app.ext2.awaitMain
import app.ext2.launchOn
import app.ext2.launchOnMain
import app.imageloader.ImageLoader
import app.json.JsonHelper
import app.landefen.LandeFenViewModel
import app.json2.PrintProductType
import editor.ui.binding.AcrylicEditorBinding
import landefen.CleanCustomMode
import landefen.FilePathSource
import landefen.FlipResetMode
import landefen.ImageSource
import landefen.ImageUrlSource
import landefen.LandeFenTransform
import landefen.ShapeType
import androidx.core.view.isInvisible
import util.gone
import util.visible
import ui.util.setOnDebouncedClick as setDebouncedClick
import java.io.File
import editorres.Strings as AppStrings
import res.ColorRes as AppColors

class AcrylicEditorFragment : Fragment() {
    private lateinit var binding: AcrylicEditorBinding
    private val viewModel by activityViewModels<LandeFenViewModel>()
    /**
     * The outline previewed in the outline menu; apply copies it into viewModel.shapeType, and
     * changeOutline does nothing when asked for this same value.
     */
    private var currentOutline = ShapeType.DEFAULT
    /**
     * Background chosen in the picker, null for none; on cancel it is compared with the view
     * model's placeholder to decide whether the view's background must be put back.
     */
    private var backgroundDrawable: Drawable? = null
    /**
     * Kept so the picker's clean action can clear the adapter's own selection.
     */
    private var backgroundAdapter: BackgroundMenuAdapter? = null
    /**
     * Routes the next picked image: true sends it to the background, false replaces the main
     * image. The picker's custom action sets it and the replace-image button clears it.
     */
    private var isCustomBackground = false
    /**
     * False when the last loaded image did not match the acrylic size; every path that closes a
     * sub menu then shows the size tip again.
     */
    private var imageValid = true
    /**
     * Matrix captured when the adjust menu opens; cancel restores it and updateEditTransform
     * compares the view against it.
     */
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
        // Launch args with no customize JSON are parsed from an empty string; with no initial
        // source either, a null result leads only to the guide check.
        val customize: AcrylicCustomize? = JsonHelper.fromString(
            viewModel.getLaunchArgs().customize ?: "",
            AcrylicCustomize::class.java
        )
        // An initial image source from the view model wins over a saved customization and is
        // loaded as a URL source.
        when (val imageSource = viewModel.initialImageSource) {
            null -> {
                if (customize != null) {
                    // The saved size, position, rotation and flip go to the view along with the
                    // image, and the saved outline and background are restored only after the
                    // image is in.
                    loadImageSource(ImageUrlSource(customize.originUrl), LandeFenTransform(
                        customize.w,
                        customize.h,
                        customize.x,
                        customize.y,
                        customize.rotate,
                        customize.isHorizontalFlipped,
                    ), onLoadReady = { applyCustomizeImage(customize) })
                } else {
                    viewModel.guideCheckEvent.call()
                }
            }
            else -> {
                // The default contour is rebuilt from the new image without resetting the view's
                // transform.
                loadImageSource(imageSource as ImageUrlSource, onLoadReady = {
                    viewModel.guideCheckEvent.call()
                    reloadEditorImage(false)
                })
            }
        }
    }

    private fun initView() {
        // Each listed product type switches on one feature of the editor view (plug, top hole,
        // smooth bottom or bottom hole); any other type keeps the view's defaults.
        when (viewModel.productType) {
            PrintProductType.ACRYLIC_STANDING_PLATE -> {
                binding.acrylicEditorView.hasPlug = true
            }
            PrintProductType.ACRYLIC_KEY_CHAIN -> {
                binding.acrylicEditorView.hasTopHole = true
            }
            PrintProductType.ACRYLIC_PLATE -> {
                binding.acrylicEditorView.hasSmoothBottom = true
            }
            PrintProductType.ACRYLIC_STICK -> {
                binding.acrylicEditorView.hasBottomHole = true
            }
            else -> {}
        }
        binding.recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Picked images, preview clicks and cart requests come through the shared activity view
        // model and are observed for the view's lifecycle.
        viewModel.cropEvent.observe(viewLifecycleOwner, this::onImageSourceChanged)
        viewModel.previewClickEvent.observe(viewLifecycleOwner, this::onMenuStateChanged)
        viewModel.cartEvent.observe(viewLifecycleOwner, this::onFinishEditRequested)
        binding.replaceImage.setDebouncedClick {
            // Clearing the flag first makes the picked image replace the main image rather than
            // the background.
            isCustomBackground = false
            viewModel.replaceImageMenuShown.value = true
        }
        binding.editImage.setDebouncedClick {
            // The matrix is saved before the menu opens so that cancel can go back to it.
            savedTransform = binding.acrylicEditorView.currentMatrix()
            showFlipResetMenu()
        }
        binding.editOutline.setDebouncedClick { showOutlineOptions() }
        // The background button only shows when the config asks for image fill; otherwise it is
        // invisible but keeps its layout space.
        if (viewModel.ralvoTroCustomConfigPayload.checkImageFill == true) {
            binding.addBackground.visible()
            binding.addBackground.setDebouncedClick {
                // The background is drawn unclipped while the picker is open; apply and cancel
                // both switch clipping back on.
                binding.acrylicEditorView.setClipBackground(false)
                showBackgroundPicker()
            }
        } else {
            binding.addBackground.isInvisible = true
        }
        // Only the first part and its first print are read: the stand base sets the plug size and
        // the front attribute sets the acrylic size, which later drives the size check and the
        // aspect scale.
        viewModel.ralvoTroCustomConfigPayload.customize.partList?.let {
            val part = it.getOrNull(0)
            part?.let { part ->
                part.standBase?.let { standBase ->
                    binding.acrylicEditorView.setPlugSize(standBase.width, standBase.height)
                }
                part.printList.getOrNull(0)?.let { print ->
                    binding.acrylicEditorView.setAcrylicSize(
                        print.frontUrlAttribute.width,
                        print.frontUrlAttribute.height
                    )
                    // For a 600 by 800 front the format string is filled with 600x800PX.
                    val text = String.format(
                        getString(AppStrings.printSizeFormat),
                        "${print.frontUrlAttribute.width}x${print.frontUrlAttribute.height}PX"
                    )
                    binding.sizeLayout.tipText.text = text
                    binding.sizeLayout.root.setDebouncedClick {
                        onPartTextClick(text)
                    }
                }
            }
        }
    }

    private fun onPartTextClick(text: String) {
        // The text is set before the flag so that the tip shows with the right size.
        viewModel.bleedTipText.value = text
        viewModel.showBleedTip.value = true
    }

    /**
     * Tinted apply plus an open outline or background picker, or an open flip/reset menu, asks to
     * close the sub menu (closeSubMenuEvent); any other state finishes the edit directly.
     */
    private fun onMenuStateChanged(e: Unit?) {
        // A tinted apply button means the open picker has unapplied changes
        if (binding.subMenuLayout.isVisible && binding.apply.compoundDrawableTintList != null) {
            // All three adapters send the same close request.
            when (binding.recyclerView.adapter) {
                is OutlineMenuAdapter -> {
                    viewModel.closeSubMenuEvent.value = true
                }
                is BackgroundMenuAdapter -> {
                    viewModel.closeSubMenuEvent.value = true
                }
                is MenuAdapter -> {
                    viewModel.closeSubMenuEvent.value = true
                }
            }
        } else {
            if (binding.subMenuLayout.isVisible) {
                // With nothing pending, only the adjust menu asks to close; an open outline or
                // background picker goes straight on to finishing.
                when (binding.recyclerView.adapter) {
                    is MenuAdapter -> {
                        viewModel.closeSubMenuEvent.value = true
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
        // The open menu is settled first so the rendered preview reflects what is on screen.
        refreshMenu()
        finishEdit()
    }

    private fun refreshMenu() {
        // The outline menu is committed through restoreOutlineState and the adjust menu is closed
        // with its changes kept; any other adapter is left as it is.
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
     * clears. Main images load on the main thread (the view takes them there), and onLoadReady runs
     * after setAcrylicImage whether or not it accepted the image.
     */
    private fun loadImageSource(
        source: ImageUrlSource,
        landeFenTransform: LandeFenTransform? = null,
        isForBackground: Boolean = false,
        isInitBackground: Boolean = false,
        onLoadReady: (() -> Unit)? = null
    ) {
        // The flag is cleared on failure (with a toast) or once the image has been taken.
        viewModel.setLoadingVisible(true)
        ImageLoader.loadFile(
            requireContext(),
            source.imageUrl,
            onLoadFailed = {
                viewModel.setLoadingVisible(false)
                context?.showToast(getString(AppStrings.loadFailed))
            }, onLoadReady = {
                if (isForBackground) {
                    // The background file is set right away on the callback's thread, and the
                    // view's resulting drawable is kept as the local choice.
                    binding.acrylicEditorView.setBackgroundImageFile(it)
                    backgroundDrawable = binding.acrylicEditorView.backgroundDrawable
                    // A background restored from a customization is already applied, so it becomes
                    // the placeholder at once; a newly picked one only tints apply and waits for
                    // apply or cancel.
                    if (!isInitBackground) {
                        tintApplyButton()
                    } else {
                        viewModel.setPlaceholder(backgroundDrawable)
                    }
                    viewModel.setLoadingVisible(false)
                    onLoadReady?.invoke()
                } else {
                    // The main image goes through setAcrylicImage on the main thread, so its
                    // checks and toasts run there too.
                    lifecycleScope.launchOnMain {
                        setAcrylicImage(it, landeFenTransform)
                        onLoadReady?.invoke()
                        viewModel.setLoadingVisible(false)
                    }
                }
            })
    }

    private fun onImageSourceChanged(it: ImageSource) {
        // A file path source is routed by isCustomBackground.
        if (it is FilePathSource) {
            if (isCustomBackground) {
                // A file background is set synchronously, without the loading flag, and waits for
                // apply like any other pick.
                binding.acrylicEditorView.setBackgroundImageFile(File(it.filePath))
                backgroundDrawable = binding.acrylicEditorView.backgroundDrawable
                tintApplyButton()
            } else {
                viewModel.setLoadingVisible(true)
                lifecycleScope.launchOnMain {
                    // A picture taken with the default contour has its contour rebuilt from it.
                    if (setAcrylicImage(File(it.filePath)) && binding.acrylicEditorView.useDefaultContour) {
                        binding.acrylicEditorView.clearContour()
                        reloadEditorImage()
                    }
                    viewModel.setLoadingVisible(false)
                }
            }
            // Both file paths run the guide check, the main image one before its coroutine
            // finishes.
            viewModel.guideCheckEvent.call()
        } else if (it is ImageUrlSource) {
            // URL sources take the same background or main route through loadImageSource.
            loadImageSource(it, isForBackground = isCustomBackground, onLoadReady = {
                if (!isCustomBackground) {
                    // A replaced main image has its old contour cleared and its contour rebuilt
                    // from it while the default contour is on (the view takes the new image in a
                    // post, so it is not asked whether it has one: the first would have none).
                    if (binding.acrylicEditorView.useDefaultContour) {
                        binding.acrylicEditorView.clearContour()
                        reloadEditorImage()
                    }
                }
                viewModel.guideCheckEvent.call()
            })
        }
    }

    /**
     * Captures the editing flag before the work so the contour rebuild (always the default
     * contour here) ends in the same editing mode.
     */
    private fun reloadEditorImage(needResetImage: Boolean = false) {
        // The flag is read before the coroutine starts, so the value kept is the one from the
        // moment of the request.
        val editing = binding.acrylicEditorView.isEditingMode
        viewModel.setLoadingVisible(true)
        lifecycleScope.launchOnMain {
            if (needResetImage) {
                // Resetting the transform is used when switching back to the default outline.
                binding.acrylicEditorView.reset()
            }
            // The contour is taken from the mirrored picture when the view's transform is flipped.
            applyDefaultContour(binding.acrylicEditorView.transform.isHorizontalFlipped)
            binding.acrylicEditorView.setEditingMode(editing)
            viewModel.setLoadingVisible(false)
        }
    }

    /**
     * The default contour: the picture's own outline, grown by the editor's border, as the
     * acrylic's cut and mask. With mirror set it is taken from the mirrored picture.
     */
    private suspend fun applyDefaultContour(mirror: Boolean) {
        // Without a picture, the default contour mode is set and the view is left with no contour
        // or mask.
        if (binding.acrylicEditorView.imageBitmap == null) {
            binding.acrylicEditorView.useDefaultContour = true
            binding.acrylicEditorView.clearContour()
            binding.acrylicEditorView.clearMask()
            viewModel.setLoadingVisible(false)
            return
        }
        // The bitmap is read again into a non-null local for the IO block.
        val needFlipBitmap: Bitmap = binding.acrylicEditorView.imageBitmap ?: run {
            viewModel.setLoadingVisible(false)
            return
        }
        binding.acrylicEditorView.useDefaultContour = true
        binding.acrylicEditorView.clearContour()
        // Border and acrylic size are read on the main thread, so the IO block only uses these
        // values and the bitmap.
        val border = binding.acrylicEditorView.getBorder()
        val acrylicWidth = binding.acrylicEditorView.acrylicSize.width
        val acrylicHeight = binding.acrylicEditorView.acrylicSize.height
        // computeContour runs on IO and yields a triple: first the contour, second the mask and
        // third a bitmap, which is used as the image only when not mirrored.
        val ret = awaitIo {
            val bitmap = if (mirror) {
                mirrorBitmap(needFlipBitmap)
            } else {
                needFlipBitmap
            }
            BitmapCopyHelper.computeContour(
                bitmap,
                border,
                acrylicWidth,
                acrylicHeight,
                null,
            )
        }
        if (ret != null) {
            binding.acrylicEditorView.setMask(ret.second)
            // A mirrored contour keeps the original bitmap, which the view then flips
            binding.acrylicEditorView.setImageBitmap((if (mirror) needFlipBitmap else ret.third)!!)
            // The view flips the original bitmap back to mirrored so it lines up with the mirrored
            // contour.
            if (mirror) {
                binding.acrylicEditorView.flip()
            }
            binding.acrylicEditorView.setContour(ret.first)
        }
        viewModel.setLoadingVisible(false)
    }

    private fun showBackgroundPicker() {
        // Apply starts untinted, so only picks made in this session mark a change.
        resetApplyButtonStyle()
        // The picker starts from the applied placeholder, so a cancel with no picks leaves the
        // view untouched.
        backgroundDrawable = viewModel.getPlaceholder()
        binding.title.text = getString(AppStrings.acrylicBackground)
        binding.menuLayout.gone()
        binding.sizeLayout.root.isInvisible = true
        binding.subMenuLayout.visible()
        // Removing index 0 once per decoration clears them all, because each removal shifts the
        // rest down: with two decorations, two removals at 0 leave none.
        for (i in 0 until binding.recyclerView.itemDecorationCount) {
            binding.recyclerView.removeItemDecorationAt(0)
        }
        val textureItems = viewModel.ralvoTroCustomConfigPayload.editorBackgroundList
        // The first callback handles the clean and custom modes, and the second loads a tapped
        // texture.
        backgroundAdapter = BackgroundMenuAdapter(CleanCustomMode.entries, textureItems ?: emptyList(), {
            when (it) {
                CleanCustomMode.CLEAN -> {
                    // Clean tints apply only when there was a background to remove, so clearing an
                    // empty background is not counted as a change.
                    backgroundAdapter?.clearSelectedBackground()
                    binding.acrylicEditorView.clearBackground()
                    if (backgroundDrawable != null) {
                        backgroundDrawable = null
                        tintApplyButton()
                    }
                }
                CleanCustomMode.CUSTOM -> {
                    // The picked image arrives later in onImageSourceChanged and goes to the
                    // background because of this flag.
                    isCustomBackground = true
                    viewModel.replaceImageMenuShown.value = true
                }
            }
        }, {
            viewModel.setLoadingVisible(true)
            // The texture file is set on the view when it loads, and the loading flag is cleared
            // on either outcome.
            ImageLoader.loadFile(requireContext(), it.url, onLoadFailed = {
                context?.showToast(getString(AppStrings.loadFailed))
                viewModel.setLoadingVisible(false)
            }, onLoadReady = {
                binding.acrylicEditorView.setBackgroundImageFile(it)
                backgroundDrawable = binding.acrylicEditorView.backgroundDrawable
                viewModel.setLoadingVisible(false)
            })
            // Apply is tinted as soon as a texture is tapped, before its file has loaded.
            tintApplyButton()
        })
        binding.recyclerView.adapter = backgroundAdapter
        binding.apply.setDebouncedClick {
            // Apply commits backgroundDrawable as the placeholder through the same path the
            // outline menu uses.
            restoreOutlineState()
        }
        binding.cancel.setDebouncedClick {
            binding.menuLayout.visible()
            if (!imageValid) {
                binding.sizeLayout.root.visible()
            }
            binding.subMenuLayout.gone()
            binding.acrylicEditorView.setClipBackground(true)
            // The view is only touched when the picker changed the background: it goes back to the
            // placeholder drawable, or to no background when there is no placeholder.
            if (viewModel.getPlaceholder() != backgroundDrawable) {
                if (viewModel.getPlaceholder() != null) {
                    binding.acrylicEditorView.setBackgroundImageDrawable(viewModel.getPlaceholder()!!)
                } else {
                    binding.acrylicEditorView.clearBackground()
                }
            }
        }
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every item gets an 8 dp gap on its right.
                outRect.right = dpToPx(8, requireContext())
            }
        })
    }

    private fun showFlipResetMenu() {
        binding.title.text = getString(AppStrings.adjust)
        binding.menuLayout.gone()
        binding.subMenuLayout.visible()
        binding.sizeLayout.root.isInvisible = true
        // The list edge shadows are hidden for this menu and shown again on apply or cancel.
        binding.menuListLeftShadow.isInvisible = true
        binding.menuListRightShadow.isInvisible = true
        for (i in 0 until binding.recyclerView.itemDecorationCount) {
            binding.recyclerView.removeItemDecorationAt(0)
        }
        binding.recyclerView.addItemDecoration(ItemSpacingDecoration(requireContext()))
        val menuAdapter = MenuAdapter {
            when (it) {
                FlipResetMode.FLIP -> {
                    // After a flip, the default contour is rebuilt from the mirrored picture when
                    // there is an image, and apply is tinted if the matrix now differs from the
                    // saved one.
                    binding.acrylicEditorView.flip()
                    if (binding.acrylicEditorView.hasImage()) {
                        reloadEditorImage()
                    }
                    updateEditTransform()
                }
                FlipResetMode.RESET -> {
                    // Reset returns the transform and, when there is an image, rebuilds the
                    // default contour from the unflipped picture.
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
            // Apply keeps the view's current matrix and closes the menu.
            showSubMenu()
        }
        binding.cancel.setDebouncedClick {
            // Cancel puts back the matrix captured when the menu opened, then ends editing as
            // apply does.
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
        // Editing mode lets gestures move the image, and each finished gesture rechecks whether
        // apply should be tinted.
        binding.acrylicEditorView.setEditingMode(true)
        binding.acrylicEditorView.setOnEditGestureEnd {
            updateEditTransform()
        }
    }

    private fun updateEditTransform() {
        // Nothing changes without a saved matrix. When the view's matrix matches the saved one
        // again, apply turns back to untinted.
        val transform = savedTransform ?: return
        if (transform != binding.acrylicEditorView.currentMatrix()) {
            tintApplyButton()
        } else {
            resetApplyButtonStyle()
        }
    }

    private fun showOutlineOptions() {
        resetApplyButtonStyle()
        // Starting from the applied shape lets cancel tell whether the preview was changed.
        currentOutline = viewModel.shapeType
        binding.title.text = getString(AppStrings.acrylicOutline)
        binding.menuLayout.gone()
        binding.sizeLayout.root.isInvisible = true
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
                // Items after the first get an 8 dp left gap: position 0 gets none and position 1
                // gets 8 dp.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = dpToPx(8, requireContext())
                }
            }
        })
        binding.recyclerView.adapter =
            OutlineMenuAdapter(ShapeType.entries, viewModel.shapeType) {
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
            // If the preview differs from the applied shape, cancel switches back to it, which
            // also resets currentOutline.
            if (viewModel.shapeType != currentOutline) {
                changeOutline(viewModel.shapeType)
            }
            // Cancel also puts back the applied background, as the background picker's cancel
            // does.
            if (viewModel.getPlaceholder() != backgroundDrawable) {
                if (viewModel.getPlaceholder() != null) {
                    binding.acrylicEditorView.setBackgroundImageDrawable(viewModel.getPlaceholder()!!)
                } else {
                    binding.acrylicEditorView.clearBackground()
                }
            }
        }
    }

    /**
     * Closes the open sub menu and commits both local choices, outline and background, into the
     * view model; both apply buttons and the cart path use it.
     */
    private fun restoreOutlineState() {
        binding.menuLayout.visible()
        if (!imageValid) {
            binding.sizeLayout.root.visible()
        }
        binding.subMenuLayout.gone()
        binding.acrylicEditorView.setClipBackground(true)
        viewModel.shapeType = currentOutline
        viewModel.setPlaceholder(backgroundDrawable)
    }

    private fun showSubMenu() {
        // Editing ends and the gesture callback is dropped, so later gestures no longer change the
        // apply tint; the view's matrix is kept.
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
        binding.apply.setTextColor(requireContext().getColor(AppColors.inactive))
        binding.apply.compoundDrawableTintList = null
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun tintApplyButton() {
        // The accent tint on text and icon marks unapplied changes.
        val color = requireContext().getColor(AppColors.accent)
        binding.apply.setTextColor(color)
        binding.apply.compoundDrawableTintList = ColorStateList.valueOf(color)
    }

    private fun applyCustomizeImage(customize: AcrylicCustomize) {
        // The guide check runs before the outline and background are restored.
        viewModel.guideCheckEvent.call()
        // With no saved background, the outline is restored at once; otherwise it is restored
        // after the background loads and has become the placeholder.
        if (customize.backgroundUrl.isNullOrEmpty()) {
            val outline = ShapeType.findByShapeType(customize.shapeType)
            if (outline != null && outline != ShapeType.DEFAULT) {
                // A saved outline other than the default replaces the default contour and is
                // stored as applied, so preview and view model agree.
                changeOutline(outline)
                viewModel.shapeType = outline
            } else {
                // A missing or default saved outline rebuilds the default contour from the
                // picture.
                reloadEditorImage()
            }
        } else {
            loadImageSource(ImageUrlSource(customize.backgroundUrl), isForBackground = true, isInitBackground = true, onLoadReady = {
                val outline = ShapeType.findByShapeType(customize.shapeType)
                if (outline != null && outline != ShapeType.DEFAULT) {
                    changeOutline(outline)
                    viewModel.shapeType = outline
                } else {
                    reloadEditorImage()
                }
            })
        }
    }

    private fun changeOutline(outlineMenuItem: ShapeType) {
        // Asking for the shape already shown returns before anything is redrawn.
        if (currentOutline == outlineMenuItem) {
            return
        }
        when (outlineMenuItem) {
            ShapeType.DEFAULT -> {
                // Going back to the default resets the transform and rebuilds the contour from the
                // picture.
                reloadEditorImage(true)
            }
            else -> {
                // Other shapes use the contour and mask resources carried by the shape, with
                // default contour mode turned off.
                binding.acrylicEditorView.useDefaultContour = false
                binding.acrylicEditorView.setContour(outlineMenuItem.contourRes)
                binding.acrylicEditorView.setMask(outlineMenuItem.maskRes)
                viewModel.setLoadingVisible(true)
                lifecycleScope.launchOnMain {
                    // The mask preview is refreshed on the main thread, and the loading flag is
                    // then cleared from an IO block.
                    binding.acrylicEditorView.updateMaskPreview()
                    awaitIo {
                        viewModel.setLoadingVisible(false)
                    }
                }
            }
        }
        // The shape is recorded even though the default rebuild finishes later in its coroutine.
        currentOutline = outlineMenuItem
    }

    private fun finishEdit() {
        viewModel.setLoadingVisible(true)
        // Each step that yields null ends the render early, clearing the loading flag from an IO
        // block.
        lifecycleScope.launchOn {
            val contourRect = binding.acrylicEditorView.getContourRect()
            if (contourRect == null) {
                awaitIo {
                    viewModel.setLoadingVisible(false)
                }
                return@launchOn
            }
            // Aspect scale is contour height over acrylic height: a 900-pixel contour on a
            // 1200-pixel acrylic gives 0.75.
            viewModel.setAspectScale(
                contourRect.height().toFloat() / binding.acrylicEditorView.acrylicSize.height)
            val acrylicBitmap = binding.acrylicEditorView.renderPreviewBitmap()
            if (acrylicBitmap == null) {
                awaitIo {
                    viewModel.setLoadingVisible(false)
                }
                return@launchOn
            }
            // The editor preview is kept as a fallback, and the white ink mask and the hole mask
            // with its center are stored; the hole values may be null.
            viewModel.setFallbackBitmap(acrylicBitmap)
            viewModel.setRenderBitmap(binding.acrylicEditorView.renderWhiteInkMask())
            val hole = binding.acrylicEditorView.renderHoleMask()
            viewModel.setCutoutBitmap(hole?.first)
            viewModel.setHoleCenter(hole?.second)
            // The front bitmap is only needed, and only checked for null, when the config asks for
            // image fill.
            if (viewModel.ralvoTroCustomConfigPayload.checkImageFill == true) {
                val frontBitmap = binding.acrylicEditorView.saveWhiteInk()
                if (frontBitmap == null) {
                    awaitIo {
                        viewModel.setLoadingVisible(false)
                    }
                    return@launchOn
                }
                viewModel.setFrontBitmap(frontBitmap)
            }
            // The ready flag is set from whether the view model's render returned null.
            val renderedPreview = viewModel.render(requireContext())
            viewModel.setReady(renderedPreview == null)
            // Falls back to the editor's own preview when rendering fails
            val bitmapPreview = renderedPreview ?: binding.acrylicEditorView.renderPreviewBitmap()
            if (bitmapPreview == null) {
                awaitIo {
                    viewModel.setLoadingVisible(false)
                }
                return@launchOn
            }
            viewModel.setPreviewBitmap(bitmapPreview)
            // The background bitmap becomes the thumbnail, the image bitmap the layer, and the
            // view's transform the card insets.
            viewModel.setThumbnailBitmap(binding.acrylicEditorView.getBackgroundBitmap())
            viewModel.setLayerBitmap(binding.acrylicEditorView.imageBitmap)
            viewModel.setCardInsets(binding.acrylicEditorView.transform)
            // The edit is handed on to the preview (the activity shows it), on the main thread:
            // the event is a LiveData.
            awaitMain {
                viewModel.previewReadyEvent.call()
                viewModel.setLoadingVisible(false)
            }
        }
    }

    private suspend fun setAcrylicImage(
        imageFile: File,
        landeFenTransform: LandeFenTransform? = null
    ): Boolean {
        // The image is loaded only when its ratio is within limits and isSmallImage is false. For
        // example, a supported ratio with a small image is not loaded, shows the too-small toast
        // and returns false.
        val ratioSupported = viewModel.isWithinAspectLimit(imageFile)
        val hasWatermark = viewModel.isSmallImage(imageFile)
        if (ratioSupported && !hasWatermark) {
            binding.acrylicEditorView.loadImageFile(
                imageFile,
                landeFenTransform
            )
        }
        // A bad ratio shows only the ratio toast, even when the image is also small.
        if (!ratioSupported) {
            context?.showToast(getString(AppStrings.aspectRatioInvalid))
        } else {
            if (hasWatermark) {
                context?.showToast(getString(AppStrings.imageTooSmall))
            }
        }
        // The size match is checked even for rejected images, and it decides whether the size tip
        // shows.
        imageValid = viewModel.isSizeMatching(
            imageFile,
            binding.acrylicEditorView.acrylicSize.width,
            binding.acrylicEditorView.acrylicSize.height
        )
        if (imageValid) {
            binding.sizeLayout.root.isInvisible = true
        } else {
            binding.sizeLayout.root.visible()
        }
        return ratioSupported && !hasWatermark
    }

    private fun mirrorBitmap(image: Bitmap): Bitmap {
        // The output is always ARGB_8888 and the same size as the input.
        val result = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // Scaling by -1 about the centre maps x to width minus x, so drawing at the origin lands
        // mirrored within the same bounds.
        canvas.scale(-1f, 1f, canvas.width / 2f, canvas.height / 2f)
        canvas.drawBitmap(image, 0f, 0f, null)
        return result
    }
}
