/*
 * Drives a red envelope editor screen whose image, border template and transform live in a view
 * model scoped to the host activity. On view creation it picks the starting image (a launch
 * source, a saved customization, or none), sizes the editor from a bundled bleed bitmap and
 * observes crop, preview-click and cart events. One RecyclerView is shared by two menus: a border
 * template list opened from the border button, and a flip/reset toolbar opened from the edit
 * button. Each menu rebinds the shared apply and cancel buttons when it opens. The apply button's
 * tint marks unapplied changes, and finishing stores three bitmaps and the card insets before the
 * preview event fires.
 */
package app.redenvelope

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.physical_base.model.RedEnvelopeCustomize
import com.netease.huajia.physical_editor.mode.RalvoTroResource
import com.netease.huajia.physical_editor.ui.ItemSpacingDecoration
import com.netease.huajia.physical_editor.ui.MenuAdapter
import com.netease.huajia.physical_editor.ui.red_envelope.RedEnvelopeEditorView
import app.common.showToast
import editorres.Strings as CommonStrings
import res.ColorRes as PhysicalBaseColorRes
import app.ext2.awaitIo
import app.ext2.awaitMain
import app.ext2.launchOnMain
import editor.ui.binding.RedEnvelopeEditorBinding
import com.netease.huajia.utils.dpToPx
import app.imageloader.ImageLoader
import app.json.JsonHelper
import landefen.CleanRepairMode
import landefen.FilePathSource
import landefen.FlipResetMode
import landefen.ImageUrlSource
import landefen.LandeFenTransform
import editorres.Strings as AppStrings
import res.ColorRes
import editorres.Drawables as DrawableRes
import app.landefen.LandeFenViewModel
import util.gone
import ui.util.setOnDebouncedClick as setOnDebouncedClickListener
import util.visible
import java.io.File

/**
 * 红包编辑页 Fragment。
 *
 * 功能：
 * - 加载红包图片和边框模版
 * - 翻转 / 重置
 * - 模版选择
 * - 显示红包尺寸提示
 *
 * - [RedEnvelopeEditorView]：RedEnvelope 定制的 Editor
 */
class RedEnvelopeEditorFragment : Fragment() {

    /**
     * Assigned in onCreateView, so any method here that runs before the view exists would throw.
     */
    private lateinit var binding: RedEnvelopeEditorBinding
    /**
     * Obtained from the activity, so the template name, events and stored bitmaps are the same
     * instance other screens of that activity observe.
     */
    private val viewModel by activityViewModels<LandeFenViewModel>()

    /** 保存编辑前的 Matrix，用于取消时恢复 */
    private var savedMatrix: Matrix? = null

    /**
     * When false, leaving either menu also hides the footer with the size tip.
     */
    private var showTopMenu = true

    /**
     * Rebuilt on every setupMenu call; the CLEAN action uses it to drop the highlighted template.
     */
    private var adapter: RalvoTroAdapter? = null

    /**
     * URL of the border template currently shown in the editor, or null after CLEAN; compared
     * against the view model's template name to tell whether the shown border differs from the
     * applied one.
     */
    private var currentText: String? = null

    /**
     * Runs before finishEdit on a cart event and closes whichever menu the shared list holds,
     * keeping its changes. With the template list, the shown border is committed; with the
     * toolbar, the current transform is kept. With any other adapter nothing changes.
     */
    private fun refreshMenuVisibility() {
        if (binding.envelopeList.adapter is RalvoTroAdapter) {
            showSubMenu()
        } else if (binding.envelopeList.adapter is MenuAdapter) {
            exitEditMode()
        }
    }

    /**
     * Applying in the template menu: the shown border URL becomes the view model's template name,
     * which later cancels compare against.
     */
    private fun showSubMenu() {
        binding.menuLayout.gone()
        binding.footerBinding.root.gone()
        binding.subMenuLayout.visible()
        viewModel.setTemplateName(currentText)
    }

    /**
     * Keeps the current transform, unlike onCancelEdit, and removes the gesture callback so later
     * touches no longer restyle the apply button.
     */
    private fun exitEditMode() {
        binding.redEnvelopeEditorView.setEditingMode(false)
        binding.redEnvelopeEditorView.setOnEditGestureEnd(null)
        binding.menuLayout.gone()
        binding.menuListLeftShadow.gone()
        binding.menuListRightShadow.gone()
        if (!showTopMenu) {
            binding.footerBinding.root.gone()
        }
        binding.subMenuLayout.visible()
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun updateButtonTint() {
        // An accent-tinted drawable marks a pending change; the previewClickEvent observer reads a
        // non-null tint list as that mark.
        binding.apply.setTextColor(requireContext().getColor(PhysicalBaseColorRes.accent))
        binding.apply.compoundDrawableTintList =
            ColorStateList.valueOf(requireContext().getColor(PhysicalBaseColorRes.accent))
    }

    private fun refreshEditState() {
        // savedMatrix is set only by the edit button, so before the first edit there is nothing to
        // compare and the button keeps its style. A transform equal to the saved one greys the
        // button out again.
        val matrix = savedMatrix ?: return
        if (matrix != binding.redEnvelopeEditorView.currentMatrix()) {
            updateButtonTint()
        } else {
            updateApplyButtonStyle()
        }
    }

    private fun finishEdit() {
        // Each step below stops the whole save when the editor returns null, hiding the loading
        // indicator without firing the preview event; bitmaps already stored stay in the view
        // model.
        viewModel.setLoadingVisible(true)
        lifecycleScope.launchOnMain {
            val fallBackBitmap = binding.redEnvelopeEditorView.saveFront()
            if (fallBackBitmap == null) {
                awaitIo {
                    viewModel.setLoadingVisible(false)
                }
                return@launchOnMain
            }
            viewModel.setFallbackBitmap(fallBackBitmap)
            val bitMap = binding.redEnvelopeEditorView.savePreview()
            if (bitMap == null) {
                awaitIo {
                    viewModel.setLoadingVisible(false)
                }
                return@launchOnMain
            }
            viewModel.setPreviewBitmap(bitMap)
            val layerBitmap = binding.redEnvelopeEditorView.imageBitmap
            if (layerBitmap == null) {
                awaitIo {
                    viewModel.setLoadingVisible(false)
                }
                return@launchOnMain
            }
            viewModel.setLayerBitmap(layerBitmap)
            // The editor's transform is what the view model stores as card insets.
            val transform = binding.redEnvelopeEditorView.transform
            viewModel.setCardInsets(transform)
            // The preview event fires only after all three bitmaps and the card insets are stored
            // (on the main thread: it is a LiveData). The loading indicator is hidden after that call.
            awaitMain {
                viewModel.previewReadyEvent.call()
                viewModel.setLoadingVisible(false)
            }

        }
    }

    private fun setupMenu() {
        // Reloaded from the view model each time the menu opens, so a selection dropped by leaving
        // the screen state does not carry over.
        currentText = viewModel.getTemplateName()
        updateApplyButtonStyle()
        binding.titleText.text = getString(AppStrings.redEnvelopeBorder)
        binding.container.setBackgroundResource(DrawableRes.redEnvelopeMenuBackground)
        binding.envelopeList.apply {
            val params = binding.envelopeList.layoutParams
            // The template strip is 66dp tall; setupEditMode sets the same list's height to 0 for
            // the toolbar.
            params.height = dpToPx(66, requireContext())
            layoutParams = params
        }
        binding.menuLayout.visible()
        binding.subMenuLayout.gone()
        // Invisible rather than gone, so the footer keeps its space while the menu is open.
        binding.footerBinding.root.isInvisible = true
        // Both menus add decorations to the same list, so the old ones are removed first;
        // otherwise reopening a menu would stack spacing. Index 0 is removed once per decoration
        // counted before the loop.
        repeat(binding.envelopeList.itemDecorationCount) {
            binding.envelopeList.removeItemDecorationAt(0)
        }
        binding.envelopeList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every item but the first gets an 8dp left gap, so the strip starts flush with
                // its edge.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = dpToPx(8, requireContext())
                }
            }
        })
        // The adapter receives the clean modes, the current selection, the border templates (empty
        // when the payload has none) and callbacks for clean actions and template picks.
        adapter = RalvoTroAdapter(
            CleanRepairMode.entries,
            currentText,
            viewModel.ralvoTroCustomConfigPayload.borderTemplateList ?: emptyList(),
            { onEditAction(it) },
            { onResourceSelected(it) },
        )
        binding.envelopeList.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.envelopeList.adapter = adapter
        // Rebinding replaces the toolbar's handlers, since both menus use the same apply and
        // cancel buttons.
        binding.apply.setOnDebouncedClickListener {
            onApplyMenuShown()
        }
        binding.cancel.setOnDebouncedClickListener {
            onCancelClick()
        }
    }

    /**
     * CLEAN removes the border. The button is tinted only when a template had been applied, since
     * clearing with none applied changes nothing.
     */
    private fun onEditAction(it: CleanRepairMode) {
        when (it) {
            CleanRepairMode.CLEAN -> {
                adapter?.clearSelection()
                binding.redEnvelopeEditorView.clearImage()
                currentText = null
                if (viewModel.getTemplateName() != null) updateButtonTint()
            }
        }
    }

    /**
     * The chosen template is loaded at once as a preview before apply; loading is hidden by either
     * the success or the error callback.
     */
    private fun onResourceSelected(resource: RalvoTroResource) {
        currentText = resource.url
        viewModel.setLoadingVisible(true)

        binding.redEnvelopeEditorView.loadImage(
            resource.url,
            {
                onResourceReady()
            },
            {
                onResourceError()
            })

        updateButtonTint()
    }

    private fun onApplyMenuShown() {
        showSubMenu()
    }

    /**
     * Cancel restores the applied border. For example, with A applied and B picked, currentText B
     * differs from A, so A is reloaded; with none applied the editor's border is cleared.
     */
    private fun onCancelClick() {
        binding.menuLayout.gone()
        if (!showTopMenu) {
            binding.footerBinding.root.gone()
        }
        binding.subMenuLayout.visible()
        if (viewModel.getTemplateName() != currentText) {
            currentText = viewModel.getTemplateName()
            if (viewModel.getTemplateName() != null) {
                viewModel.setLoadingVisible(true)
                binding.redEnvelopeEditorView.loadImage(
                    viewModel.getTemplateName()!!,
                    {
                        onResourceReady()
                    },
                    { onResourceError() })
            } else {
                binding.redEnvelopeEditorView.clearImage()
            }
        }
    }

    /**
     * The edit button stores savedMatrix before calling this, so cancel and the apply-button
     * comparison have a starting transform.
     */
    private fun setupEditMode() {
        binding.titleText.text = getString(AppStrings.adjust)
        binding.menuLayout.visible()
        binding.subMenuLayout.gone()
        binding.container.setBackgroundResource(DrawableRes.redEnvelopeEditBackground)
        binding.envelopeList.apply {
            val params = binding.envelopeList.layoutParams
            // The toolbar's list gets a height of 0 here, while the template strip sets 66dp.
            params.height = 0
            layoutParams = params
        }
        binding.footerBinding.root.isInvisible = true
        binding.menuListLeftShadow.isInvisible = true
        binding.menuListRightShadow.isInvisible = true
        val menuAdapter = MenuAdapter { onToolbarItemClick(it) }
        val menuList = binding.envelopeList
        menuList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        repeat(binding.envelopeList.itemDecorationCount) {
            binding.envelopeList.removeItemDecorationAt(0)
        }
        binding.envelopeList.addItemDecoration(
            ItemSpacingDecoration(
                requireContext()
            )
        )
        binding.envelopeList.adapter = menuAdapter

        // 编辑手势结束后刷新应用按钮状态
        binding.redEnvelopeEditorView.setOnEditGestureEnd { onEditGestureEnd() }
        // Nothing has changed on entry, so the apply button starts inactive.
        updateApplyButtonStyle()
        binding.apply.setOnDebouncedClickListener {

            onApplyEdit()
        }
        binding.cancel.setOnDebouncedClickListener {
            onCancelEdit()
        }
        // Gestures on the editor are enabled only between this call and leaving the toolbar
        // through apply or cancel.
        binding.redEnvelopeEditorView.setEditingMode(true)
    }

    private fun onResourceReady() {
        viewModel.setLoadingVisible(false)
    }

    private fun onResourceError() {
        context?.showToast(getString(CommonStrings.loadFailed))
        viewModel.setLoadingVisible(false)
    }


    /**
     * Each action is followed by a comparison with the saved transform, so the button shows
     * whether the result differs from the start of the edit.
     */
    private fun onToolbarItemClick(item: FlipResetMode) {
        when (item) {
            FlipResetMode.FLIP -> {
                binding.redEnvelopeEditorView.flip()
                refreshEditState()
            }

            FlipResetMode.RESET -> {
                binding.redEnvelopeEditorView.reset()
                refreshEditState()
            }
        }
    }

    private fun onEditGestureEnd() {
        refreshEditState()
    }

    private fun onApplyEdit() {
        exitEditMode()
    }

    private fun onCancelEdit() {
        // The transform is restored before leaving edit mode; savedMatrix stays set afterwards and
        // is replaced the next time the edit button is tapped.
        savedMatrix?.let { binding.redEnvelopeEditorView.restoreMatrix(it) }
        binding.redEnvelopeEditorView.setEditingMode(false)
        binding.redEnvelopeEditorView.setOnEditGestureEnd(null)
        binding.menuLayout.gone()
        binding.menuListLeftShadow.gone()
        binding.menuListRightShadow.gone()
        if (!showTopMenu) {
            binding.footerBinding.root.gone()
        }
        binding.subMenuLayout.visible()
    }

    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun updateApplyButtonStyle() {
        // A null tint list is the no-change state that the previewClickEvent observer tests for.
        binding.apply.setTextColor(requireContext().getColor(ColorRes.inactive))
        binding.apply.compoundDrawableTintList = null
    }

    /**
     * 下载 [ImageUrlSource] 对应的图片到本地后填充编辑器，
     * 可附带 [transform]，完成后通过 [onLoadReady] 回调通知。
     */
    private fun loadImageFromSource(
        source: ImageUrlSource,
        transform: LandeFenTransform? = null,
        onLoadReady: (() -> Unit)? = null
    ) {
        // Loading is shown until the download fails or the image has been validated and applied.
        viewModel.setLoadingVisible(true)
        ImageLoader.loadFile(
            context = requireContext(),
            data = source.imageUrl,
            onLoadFailed = {
                viewModel.setLoadingVisible(false)
                context?.showToast(getString(CommonStrings.loadFailed))
            }
        ) { file ->
            lifecycleScope.launchOnMain {
                // The image is validated and applied on the main thread (it changes views). Loading is
                // hidden and onLoadReady runs only after that finishes.
                setRedEnvelopeImage(file, transform)
                viewModel.setLoadingVisible(false)
                onLoadReady?.invoke()
            }
        }
    }

    private fun bindEnvelopeSize() {
        // Reads the first print entry of the first part; if any link in that chain is missing it
        // returns early, leaving the editor size unset and the footer without text or click
        // handling.
        val data = viewModel.ralvoTroCustomConfigPayload.customize.partList?.getOrNull(0)?.printList?.getOrNull(0)?.frontUrlAttribute ?: return
        binding.redEnvelopeEditorView.setImageSize(data.width, data.height)
        // A 1080 by 1920 attribute gives "1080x1920PX", inserted into the print size format
        // string.
        val width = getString(AppStrings.printSizeFormat).format("${data.width}x${data.height}PX")
        binding.footerBinding.tipText.text = width
        binding.footerBinding.root.setOnDebouncedClickListener {
            // Tapping the footer publishes the same tip text to the view model and asks it to show
            // the bleed tip.
            viewModel.bleedTipText.value = width
            viewModel.showBleedTip.value = true

        }
    }

    /**
     * 设置红包图片：先通过 [viewModel] 校验图片，校验通过时填充到编辑器，
     * 再根据图片尺寸是否匹配切换尺寸提示的显示状态。
     */
    private suspend fun setRedEnvelopeImage(
        imageFile: File,
        transform: LandeFenTransform? = null
    ) {
        // width holds the aspect check and height the small-image check. The file is loaded only
        // when the aspect passes and the image is not small; otherwise the editor keeps its
        // previous image.
        val width = viewModel.isWithinAspectLimit(imageFile)
        val height = viewModel.isSmallImage(imageFile)
        if (width && !height) {
            binding.redEnvelopeEditorView.loadImageFile(imageFile, transform)
        }
        // An aspect failure shows only the aspect message, even when the image is also small.
        if (!width) {
            context?.showToast(getString(AppStrings.aspectRatioInvalid))
        } else if (height) {
            context?.showToast(getString(AppStrings.imageTooSmall))
        }
        // The size comes from the editor after the possible load, so after a rejected file it is
        // the previous image's size that is checked against the file.
        val imageWidth = binding.redEnvelopeEditorView.getRedEnvelopeImageSize().width
        val imageHeight = binding.redEnvelopeEditorView.getRedEnvelopeImageSize().height
        val imageSize = viewModel.isSizeMatching(imageFile, imageWidth, imageHeight)
        // A matching size hides the footer with invisible, which keeps its space. A mismatch makes
        // it visible so the required size tip is shown.
        if (imageSize) {
            binding.footerBinding.root.isInvisible = true
        } else {
            binding.footerBinding.root.visible()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RedEnvelopeEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the helper returns no customization, the when below falls to its else branch unless
        // a launch image exists.
        val customConfigPayload = viewModel.getLaunchArgs().customize
        val customize =
            JsonHelper.fromString(
                customConfigPayload.orEmpty(),
                RedEnvelopeCustomize::class.java
            )
        // The launch's image from the view model wins over the saved customization. With neither, the
        // guide check runs directly.
        when {
            viewModel.initialImageSource != null -> {
                // The launch source is used as an ImageUrlSource, so it is downloaded before being
                // applied.
                loadImageFromSource(viewModel.initialImageSource as ImageUrlSource) {
                    viewModel.guideCheckEvent.call()
                }
            }
            customize != null -> {
                // The saved position, size, rotation and flip are passed along and applied with
                // the downloaded original image.
                loadImageFromSource(
                    ImageUrlSource(customize.originUrl),
                    LandeFenTransform(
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
                // The saved border loads alongside the image, and it becomes both the shown and
                // the applied template, so a later cancel keeps it.
                if (!customize.borderUrl.isNullOrEmpty()) {
                    binding.redEnvelopeEditorView.loadImage(
                        customize.borderUrl,
                        { },
                        { context?.showToast(getString(CommonStrings.loadFailed)) })
                    currentText = customize.borderUrl
                    viewModel.setTemplateName(customize.borderUrl)
                }
            }
            else -> {
                viewModel.guideCheckEvent.call()
            }
        }
        // Runs right after the loads start, not after they finish.
        bindEnvelopeSize()
        binding.replaceImage.setOnDebouncedClickListener {
            viewModel.replaceImageMenuShown.value = true
        }
        binding.editImage.setOnDebouncedClickListener {
            // The transform before editing is kept so that cancel can restore it and gestures can
            // be compared with it.
            savedMatrix = binding.redEnvelopeEditorView.currentMatrix()
            setupEditMode()
        }

        // 接收待编辑的图片
        viewModel.cropEvent.observe(viewLifecycleOwner) { renderData ->
            if (renderData is FilePathSource) {
                // A local file is applied directly without a saved transform, while a URL is
                // downloaded first through loadImageFromSource.
                viewModel.setLoadingVisible(true)
                lifecycleScope.launchOnMain {
                    setRedEnvelopeImage(File(renderData.filePath))
                    viewModel.setLoadingVisible(false)
                }
            } else if (renderData is ImageUrlSource) {
                loadImageFromSource(renderData)
            }
        }

        viewModel.previewClickEvent.observe(viewLifecycleOwner) {
            // A customize request while the template menu has unapplied changes, shown by the
            // tinted apply button, asks for the top menu. While the toolbar menu is open it asks
            // for the sub menu (either list shows in menuLayout). Otherwise the edit is finished and uploaded.
            if (binding.menuLayout.isVisible && binding.apply.compoundDrawableTintList != null && binding.envelopeList.adapter is RalvoTroAdapter) {
                viewModel.closeSubMenuEvent.value = true
            } else if (binding.menuLayout.isVisible && binding.envelopeList.adapter is MenuAdapter) {
                viewModel.closeSubMenuEvent.value = true
            } else {
                finishEdit()
            }
        }

        // Open menus are closed keeping their changes before the images are saved.
        viewModel.cartEvent.observe(viewLifecycleOwner) {
            refreshMenuVisibility()
            finishEdit()
        }

        // 以 bloom 图片的宽高比设置编辑器比例，并把该图片交给编辑器
        val redBloom = BitmapFactory.decodeResource(resources, DrawableRes.redEnvelopeBleed)
        binding.redEnvelopeEditorView.apply {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                // A 600 by 900 bitmap gives the ratio "600:900", so the editor keeps that shape at
                // any width.
                dimensionRatio = "${redBloom.width}:${redBloom.height}"
            }
        }
        binding.redEnvelopeEditorView.setBloodBitmap(redBloom)
        // Each tap rebuilds the template menu from the view model's applied template.
        binding.borderTemplate.setOnDebouncedClickListener { setupMenu() }
    }
}
