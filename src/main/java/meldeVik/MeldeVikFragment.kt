/*
 * Runs a one- or two-sided card editor screen around the shared LandeFenViewModel. The part list
 * sizes each MeldeVikView and loads its bleed and mask files. A starting image comes either from
 * the ViewModel's initial source or from a saved customize JSON with per-side transforms. Picked
 * images arrive through cropEvent and pass aspect and small-image checks in setCardImage, which
 * also sets the tab status markers and the frontEnabled/backEnabled flags that drive the size tip.
 * Edit mode snapshots the view matrix so cancel can restore it. finishEdit exports bitmaps and
 * transforms into the ViewModel and fires previewReadyEvent.
 */
package meldeVik

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.view.isInvisible
import app.common.showToast
import app.ext2.awaitIo
import app.ext2.awaitMain
import app.ext2.launchOnMain
import app.imageloader.ImageLoader
import app.json.JsonHelper
import app.landefen.LandeFenViewModel
import com.netease.huajia.physical_base.model.AcrylicCardCustomize
import com.netease.huajia.physical_editor.mode.Print
import com.netease.huajia.physical_editor.ui.ItemSpacingDecoration
import com.netease.huajia.physical_editor.ui.MenuAdapter
import com.netease.huajia.physical_editor.ui.acrylic_card.MeldeVikView
import editor.ui.binding.MeldeVikBinding
import editor.ui.binding.CardPreviewBinding
import java.io.File
import landefen.FilePathSource
import landefen.FlipResetMode
import landefen.ImageSource
import landefen.ImageUrlSource
import landefen.LandeFenTransform
import editorres.Strings as AppStrings
import res.ColorRes
import res.ColorRes as CommonColors
import editorres.Strings as CommonStrings
import util.gone
import ui.util.screenWidth
import ui.util.setOnDebouncedClick
import util.visible

/**
 * 亚克力卡片编辑器 Fragment
 *
 * 支持双面编辑（正面 + 反面）、图片加载/编辑，
 * 以及编辑完成后的渲染导出流程。
 *
 * 核心流程：
 * 1. initView 根据商品配置决定单/双面
 * 2. loadInitialCard 加载初始模板或已上传图片
 * 3. 用户选择图片后 setCardImage 校验并加载
 * 4. 用户编辑完成后通过 finishEdit 渲染并通知 ViewModel
 */
class MeldeVikFragment : Fragment() {

    /** ViewBinding 类型安全绑定 */
    private lateinit var binding: MeldeVikBinding

    /** 是否为双面编辑模式 */
    private var hasBackSide = false

    /** 编辑模式下保存的初始矩阵，用于比较编辑是否产生了变化 */
    private var savedMatrix: Matrix? = null

    /** Activity 级别的 ViewModel */
    private val viewModel: LandeFenViewModel by activityViewModels()

    /** 正面图片是否通过了尺寸校验 */
    private var frontEnabled = true
    /** 反面图片是否通过了尺寸校验 */
    private var backEnabled = true

    /**
     * Fragment 视图创建
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false because the Fragment attaches the returned root itself.
        binding = MeldeVikBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * 基于商品配置初始化 UI：读取印刷参数、配置按钮、观察事件
     */
    private fun initView() {
        // A null part list counts as empty, and an empty one returns here before any click
        // listener or observer is wired, so the screen stays inert.
        val parts = viewModel.ralvoTroCustomConfigPayload.customize.partList ?: emptyList()
        // A list of any size other than 1 or 2 skips the when below but still wires listeners,
        // with hasBackSide left false.
        if (parts.isEmpty()) return
        when {
            // 单面（仅正面）
            parts.size == 1 -> {
                binding.tabLayout.isInvisible = true
                // Only the first print of each part is used; a part with no print leaves its view
                // unsized and without bleed or mask.
                parts[0].printList.getOrNull(0)?.let { bindPrintToView(it, binding.acrylicCardFrontEditorView) }
                hasBackSide = false
            }
            // 双面（正面 + 反面）
            parts.size == 2 -> {
                binding.tabLayout.visible()
                parts[0].printList.getOrNull(0)?.let { bindPrintToView(it, binding.acrylicCardFrontEditorView) }
                parts[1].printList.getOrNull(0)?.let { bindPrintToView(it, binding.acrylicCardBackEditorView) }
                hasBackSide = true
            }
        }
        // 初始状态下正反面均未设置图片
        binding.frontTabStatus.isEnabled = false
        binding.backTabStatus.isEnabled = false
        // 默认显示正面
        selectFrontTab()
        // 正反面切换
        binding.backTab.setOnDebouncedClick { selectBackTab() }
        binding.frontTab.setOnDebouncedClick { selectFrontTab() }
        // 替换图片
        binding.replaceImage.setOnDebouncedClick { onReplaceImage() }
        // 编辑图片
        binding.editImage.setOnDebouncedClick { onEditImage() }
        // 观察图片选择回调
        viewModel.cropEvent.observe(viewLifecycleOwner) { onEditEvent(it) }
        // 观察完成编辑事件
        viewModel.cartEvent.observe(viewLifecycleOwner) { onFinishClicked() }
        // 观察编辑状态变化事件
        viewModel.previewClickEvent.observe(viewLifecycleOwner) { onEditStateChanged() }
    }

    /**
     * 绑定印刷参数到编辑视图：卡片尺寸 + 尺寸提示文案 + 出血图与蒙版文件
     */
    private fun bindPrintToView(printData: Print, meldeVikView: MeldeVikView) {
        // Both width and height come from frontUrlAttribute, even when this print belongs to the
        // back part.
        meldeVikView.setCardSize(
            widthPx = printData.frontUrlAttribute.width,
            heightPx = printData.frontUrlAttribute.height
        )
        // 印刷尺寸提示文案
        val printText = String.format(
            getString(AppStrings.printSizeFormat),
            "${printData.frontUrlAttribute.width}x${printData.frontUrlAttribute.height}PX"
        )
        // The tip text is shared, so each call overwrites it; with two parts the back print is
        // bound second, so its size wins, e.g. front 1000x1500 and back 800x1200 leave the tip
        // reading 800x1200PX.
        binding.sizeTip.tipText.text = printText
        binding.sizeTip.root.setOnDebouncedClick {
            viewModel.bleedTipText.value = printText
            viewModel.showBleedTip.value = true
        }
        // 加载出血图文件
        ImageLoader.loadFile(
            requireContext(),
            printData.bloodUrl,
            onLoadReady = { file -> setBloodImage(meldeVikView, file) },
            onLoadFailed = { onFrontLoadFailed() }
        )
        // 加载蒙版文件
        ImageLoader.loadFile(
            requireContext(),
            printData.contourUrl,
            onLoadReady = { file -> setMaskImage(meldeVikView, file) },
            onLoadFailed = { onBackLoadFailed() }
        )
    }

    /**
     * 编辑状态变化事件：子菜单显示且为编辑菜单时通知 ViewModel，否则完成编辑
     */
    private fun onEditStateChanged() {
        // A visible sub menu holding a MenuAdapter means edit mode is open, so the event only asks
        // the ViewModel to close the sub menu instead of finishing.
        if (binding.subMenuLayout.visibility == View.VISIBLE
            && binding.subMenuList.adapter is MenuAdapter
        ) {
            viewModel.closeSubMenuEvent.value = true
        } else {
            finishEdit()
        }
    }

    /**
     * 点击“编辑图片”：保存当前矩阵并进入编辑模式
     */
    private fun onEditImage() {
        // The snapshot is what onCancelEdit restores and what updateApplyState compares against.
        val activeView = getActiveView()
        // 保存当前矩阵，用于对比编辑是否产生变化
        savedMatrix = activeView.currentMatrix()
        // 进入编辑模式
        enterEditMode(activeView)
    }

    /** 获取当前选中面对应的编辑器视图：正面tab选中返回正面卡片视图，否则返回反面卡片视图 */
    private fun getActiveView(): MeldeVikView =
        if (binding.frontTab.isSelected) binding.acrylicCardFrontEditorView else binding.acrylicCardBackEditorView

    /** 进入编辑模式：更换菜单为翻转/重置、应用按钮绑定完成/取消、启用手势监听 */
    private fun enterEditMode(activeView: MeldeVikView) {
        // Swaps the main menu for the adjust sub menu and hides the size tip while editing.
        binding.menuLayout.gone()
        binding.subMenuLayout.visible()
        binding.sizeTip.root.isInvisible = true
        // Right after the snapshot the matrix is unchanged, so the apply button starts untinted.
        resetApplyStyle()
        // The adapter captures this particular view, so flip and reset keep acting on the side
        // that was active when edit mode began.
        val adapter = MenuAdapter { menu ->
            handleEditAction(activeView, menu)
        }
        binding.subMenuList.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Always removing index 0, count times, clears every existing decoration so repeated
        // entries into edit mode do not stack spacing.
        repeat(binding.subMenuList.itemDecorationCount) {
            binding.subMenuList.removeItemDecorationAt(0)
        }
        binding.subMenuList.addItemDecoration(ItemSpacingDecoration(requireContext()))
        binding.subMenuList.adapter = adapter
        binding.subMenuTitle.text = getString(AppStrings.adjust)
        // 完成
        binding.apply.setOnDebouncedClick { onApplyEdit(activeView) }
        // 取消
        binding.cancel.setOnDebouncedClick { onCancelEdit(activeView) }
        // 启用编辑模式并监听手势结束
        activeView.setEditingMode(true)
        // Each gesture end re-checks the matrix against the snapshot to decide the apply tint.
        activeView.setOnEditGestureEnd { onGestureEnd(activeView) }
    }

    /** 处理编辑模式下的菜单操作点击：翻转或重置 */
    private fun handleEditAction(meldeVikView: MeldeVikView, menu: FlipResetMode) {
        // Flip and reset both change the matrix, so each re-evaluates the apply tint afterwards.
        when (menu) {
            FlipResetMode.FLIP -> {
                meldeVikView.flip()
                updateApplyState(meldeVikView)
            }

            FlipResetMode.RESET -> {
                meldeVikView.reset()
                updateApplyState(meldeVikView)
            }
        }
    }

    /** 完成编辑：退出编辑模式 */
    private fun onApplyEdit(meldeVikView: MeldeVikView) {
        // Applying keeps the current matrix as is and only leaves edit mode; savedMatrix is not
        // cleared here.
        resetEditorMenu(meldeVikView)
    }

    /** 取消编辑：恢复保存的矩阵，退出编辑模式 */
    private fun onCancelEdit(meldeVikView: MeldeVikView) {
        // Restores only if a snapshot exists, then rebuilds the same non-editing UI that
        // resetEditorMenu builds.
        savedMatrix?.let { meldeVikView.restoreMatrix(it) }
        meldeVikView.setEditingMode(false)
        binding.menuLayout.visible()
        // 未通过尺寸校验时显示尺寸提示
        if (meldeVikView == binding.acrylicCardFrontEditorView) {
            // The tip is only shown here, never hidden, since edit mode already made it invisible.
            if (!frontEnabled) binding.sizeTip.root.visible()
        } else {
            if (!backEnabled) binding.sizeTip.root.visible()
        }
        binding.subMenuLayout.gone()
    }

    /** 手势结束回调：检查矩阵是否变化以决定应用按钮颜色 */
    private fun onGestureEnd(meldeVikView: MeldeVikView) {
        updateApplyState(meldeVikView)
    }

    /**
     * 检查当前矩阵与编辑前是否不同，不同时高亮应用按钮
     * 边界：savedMatrix 为 null 时直接返回不处理
     */
    private fun updateApplyState(meldeVikView: MeldeVikView) {
        // Before the first onEditImage there is no snapshot, so nothing is tinted or reset.
        val saved = savedMatrix ?: return
        val current = meldeVikView.currentMatrix()
        // Compares with equals, so the tint follows any difference in matrix values, e.g. a flip
        // then a second flip returns to the saved values and resets the style.
        if (saved != current) {
            tintApplyButton()
        } else {
            resetApplyStyle()
        }
    }

    /** 高亮应用按钮的文字与图标颜色 */
    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun tintApplyButton() {
        // Same colour is applied to both the text and the compound drawables.
        val blueColor = requireContext().getColor(CommonColors.accent)
        binding.apply.setTextColor(blueColor)
        binding.apply.setCompoundDrawableTintList(
            android.content.res.ColorStateList.valueOf(blueColor)
        )
    }

    /** 重置应用按钮的默认样式：文字颜色与图标色 */
    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun resetApplyStyle() {
        binding.apply.setTextColor(requireContext().getColor(ColorRes.inactive))
        // A null tint list removes the tint set by tintApplyButton.
        binding.apply.setCompoundDrawableTintList(null)
    }

    /** 选择反面 Tab（切换到反面编辑器） */
    private fun selectBackTab() {
        // Leaving the front while it was selected closes any open edit UI and turns off front
        // editing without restoring savedMatrix.
        if (binding.frontTab.isSelected) {
            binding.menuLayout.visible()
            binding.subMenuLayout.gone()
            binding.acrylicCardFrontEditorView.setEditingMode(false)
        }
        binding.backTab.isSelected = true
        binding.frontTab.isSelected = false
        // Typeface.create with a numeric weight needs API 28; below that the tab typefaces stay as
        // inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.backTabText.typeface = Typeface.create(Typeface.DEFAULT, 500, false)
            binding.frontTabText.typeface = Typeface.create(Typeface.DEFAULT, 400, false)
        }
        // Only one editor view is shown at a time; the hidden one keeps its image and matrix.
        binding.acrylicCardFrontEditorView.gone()
        binding.acrylicCardBackEditorView.visible()
        // 反面图片尺寸不匹配时显示尺寸提示
        if (!backEnabled) binding.sizeTip.root.visible() else binding.sizeTip.root.isInvisible = true
    }

    /** 选择正面 Tab（切换到正面编辑器） */
    private fun selectFrontTab() {
        // Mirror of selectBackTab, closing back editing when leaving the back side.
        if (binding.backTab.isSelected) {
            binding.menuLayout.visible()
            binding.subMenuLayout.gone()
            binding.acrylicCardBackEditorView.setEditingMode(false)
        }
        binding.backTab.isSelected = false
        binding.frontTab.isSelected = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.backTabText.typeface = Typeface.create(Typeface.DEFAULT, 400, false)
            binding.frontTabText.typeface = Typeface.create(Typeface.DEFAULT, 500, false)
        }
        binding.acrylicCardFrontEditorView.visible()
        binding.acrylicCardBackEditorView.gone()
        // The tip follows the front size flag, so switching tabs shows each side's own result.
        if (!frontEnabled) binding.sizeTip.root.visible() else binding.sizeTip.root.isInvisible = true
    }

    /** 替换当前选中面的图片 */
    private fun onReplaceImage() {
        // Only raises a flag; the picked image comes back later through cropEvent into
        // onEditEvent.
        viewModel.replaceImageMenuShown.value = true
    }

    /**
     * 当前编辑面设置图片并执行后续校验：
     * - 校验通过时加载图片，并标记对应面已设置图片
     * - 校验不通过时 Toast 提示
     * - 尺寸匹配时隐藏尺寸提示，否则显示
     *
     * @param meldeVikView 目标卡片编辑器视图
     * @param imageFile 要设置的图片文件
     * @param landeFenTransform 可选的初始变换
     */
    private suspend fun setCardImage(
        meldeVikView: MeldeVikView,
        imageFile: File,
        landeFenTransform: LandeFenTransform? = null,
    ) {
        // Both checks run on the ViewModel; an image is loaded only when the aspect check passes
        // and isSmallImage returns false.
        val aspectRatioValid = viewModel.isWithinAspectLimit(imageFile)
        val sizeValid = viewModel.isSmallImage(imageFile)
        // 通过校验才更新编辑器视图中的图片文件
        if (aspectRatioValid && !sizeValid) {
            // Example: aspect valid but isSmallImage true skips the load, keeps the tab status off
            // and shows the too-small toast.
            meldeVikView.loadImageFile(imageFile, landeFenTransform)
            // 图片加载后标记对应面已设置图片
            if (meldeVikView == binding.acrylicCardFrontEditorView) {
                binding.frontTabStatus.isEnabled = true
            } else if (meldeVikView == binding.acrylicCardBackEditorView) {
                binding.backTabStatus.isEnabled = true
            }
        }
        // The aspect toast takes priority, so an image failing both checks shows only the aspect
        // message.
        if (!aspectRatioValid) {
            context?.let { showToast(it, getString(AppStrings.aspectRatioInvalid)) }
        } else if (sizeValid) {
            context?.let { showToast(it, getString(AppStrings.imageTooSmall)) }
        }
        // 尺寸匹配时隐藏尺寸提示
        val sizeMatch = viewModel.isSizeMatching(
            imageFile,
            meldeVikView.cardSize.width,
            meldeVikView.cardSize.height
        )
        // The size flag is recorded whether or not the image was loaded above.
        if (meldeVikView == binding.acrylicCardFrontEditorView) {
            frontEnabled = sizeMatch
        } else if (meldeVikView == binding.acrylicCardBackEditorView) {
            backEnabled = sizeMatch
        }
        // Only the visible side touches the tip, e.g. a back image finishing while the front tab
        // is selected stores backEnabled and leaves the front's tip alone.
        if (meldeVikView != getActiveView()) return
        if (sizeMatch) {
            binding.sizeTip.root.isInvisible = true
        } else {
            binding.sizeTip.root.visible()
        }
    }

    /**
     * 加载初始图片
     *
     * 优先使用已有模板图，其次使用已保存的定制配置；
     * 都没有时直接发出 readyEvent 通知 ViewModel。
     */
    private fun loadInitialCard() {
        // Launch arguments may carry no customize string; the parse below then yields a null
        // config in the branch handled further down.
        val customConfig = viewModel.getLaunchArgs().customize
        val config: AcrylicCardCustomize? = JsonHelper.fromString(
            customConfig ?: "",
            AcrylicCardCustomize::class.java,
            false,
            JsonHelper.defaultMoshi
        )
        // 已有模板图时加载到正面
        if (viewModel.initialImageSource != null) {
            // An initial source takes precedence and the saved config is ignored; the cast
            // requires that source to be an ImageUrlSource.
            loadImageSource(viewModel.initialImageSource as ImageUrlSource, binding.acrylicCardFrontEditorView) { onSourceReady() }
            return
        }

        // The saved front transform is reapplied so the card reopens with the previous position,
        // size, rotation and flip.
        if (config != null) {
            // 正面图片及其变换
            val frontImage = config.frontImage
            val frontSource = ImageUrlSource(frontImage.originUrl)
            val frontTransform = LandeFenTransform(
                w = frontImage.w,
                h = frontImage.h,
                x = frontImage.x,
                y = frontImage.y,
                rotate = frontImage.rotate,
                isHorizontalFlipped = frontImage.isHorizontalFlipped
            )
            // Only the front load signals readiness; the back load below has no callback.
            loadImageSource(frontSource, binding.acrylicCardFrontEditorView, frontTransform) { onCustomizeReady() }
            // 反面图片及其变换
            val backImage = config.backImage
            backImage?.let {
                val backSource = ImageUrlSource(it.originUrl)
                val backTransform = LandeFenTransform(
                    w = it.w,
                    h = it.h,
                    x = it.x,
                    y = it.y,
                    rotate = it.rotate,
                    isHorizontalFlipped = it.isHorizontalFlipped
                )
                // The back image is loaded whenever the config has one, whether or not this
                // product has a back part.
                loadImageSource(backSource, binding.acrylicCardBackEditorView, backTransform)
            }
        } else {
            // 无已保存配置
            viewModel.guideCheckEvent.call()
        }
    }

    /**
     * 模板加载完成后发出 readyEvent 通知 ViewModel
     */
    private fun onSourceReady() {
        // Reached once the template image finishes loading and setCardImage has run on it.
        viewModel.guideCheckEvent.call()
    }

    /**
     * 正面图片加载完成后发出 readyEvent 通知 ViewModel
     */
    private fun onCustomizeReady() {
        // Same event as onSourceReady, reached from the saved-config path.
        viewModel.guideCheckEvent.call()
    }

    /**
     * 加载网络图片：下载图片文件后设置到编辑器，可选恢复初始变换
     *
     * @param source 图片来源
     * @param meldeVikView 目标卡片编辑器视图
     * @param landeFenTransform 可选的初始变换（恢复图片的位置/缩放/旋转）
     * @param onLoadReady 加载完成时的回调
     */
    private fun loadImageSource(
        source: ImageUrlSource,
        meldeVikView: MeldeVikView,
        landeFenTransform: LandeFenTransform? = null,
        onLoadReady: (() -> Unit)? = null,
    ) {
        // The loading overlay is turned off on both the success and failure paths of the download.
        viewModel.setLoadingVisible(true)
        ImageLoader.loadFile(
            requireContext(),
            source.imageUrl,
            onLoadReady = { file ->
                // 下载完成后设置图片并应用初始变换
                // On the main thread: setCardImage shows or hides the size tip and marks the side's tab.
                launchOnMain(lifecycleScope) {
                    // Suspends until validation and loading finish, so the overlay and readiness
                    // callback follow it even when the image was rejected.
                    setCardImage(meldeVikView, file, landeFenTransform)
                    viewModel.setLoadingVisible(false)
                    onLoadReady?.invoke()
                }
            },
            onLoadFailed = {
                viewModel.setLoadingVisible(false)
                getContext()?.let { ctx ->
                    showToast(ctx, getString(CommonStrings.loadFailed))
                }
            }
        )
    }

    /**
     * 完成编辑并渲染最终图片：
     *
     * 1. 双面编辑时校验正反面均已设置图片
     * 2. 保存正面的卡片图与图片，已定制时保存正面渲染图
     * 3. 若有反面则同样保存反面的图片
     * 4. 生成预览图（渲染结果为空时使用正面图或正反面合并图）
     * 5. 保存正面/反面的变换参数
     * 6. 通知 ViewModel 并触发上传事件
     */
    private fun finishEdit() {
        // 双面编辑时正反面都需要先设置图片
        if (binding.tabLayout.visibility == View.VISIBLE) {
            // The tab layout is visible only for two-sided cards, so single-sided cards skip both
            // checks.
            if (!binding.frontTabStatus.isEnabled) {
                showToast(requireContext(), getString(AppStrings.acrylicCardFrontRequired))
                return
            }
            if (!binding.backTabStatus.isEnabled) {
                showToast(requireContext(), getString(AppStrings.acrylicCardBackRequired))
                return
            }
        }
        // Every early return inside the coroutine below turns the overlay off before abandoning
        // the export.
        viewModel.setLoadingVisible(true)
        launchOnMain(lifecycleScope) {
            // 正面卡片图
            val activeView = binding.acrylicCardFrontEditorView
            // The front view is used regardless of which tab is selected.
            val frontCardBitmap = activeView.exportCardBitmap()
            if (frontCardBitmap != null) {
                // The front card bitmap is stored as the fallback image.
                viewModel.setFallbackBitmap(frontCardBitmap)
            } else {
                awaitIo { viewModel.setLoadingVisible(false) }
                return@launchOnMain
            }
            // 正面图片
            val overlayBitmap = activeView.imageBitmap
            if (overlayBitmap == null) {
                awaitIo { viewModel.setLoadingVisible(false) }
                return@launchOnMain
            }
            // The front image layer is stored separately from the card bitmap.
            viewModel.setLayerBitmap(overlayBitmap)
            // 已定制时保存正面渲染图
            if (viewModel.ralvoTroCustomConfigPayload.supportWhiteInk == true) {
                val sourceBitmap = activeView.saveWhiteInk()
                if (sourceBitmap == null) {
                    awaitIo { viewModel.setLoadingVisible(false) }
                    return@launchOnMain
                }
                viewModel.setFrontBitmap(sourceBitmap)
            }
            // 反面图片
            if (hasBackSide) {
                // The back side repeats the front steps into separate ViewModel slots: card,
                // thumbnail and shadow.
                val activeView2 = binding.acrylicCardBackEditorView
                // 反面卡片图
                val backCardBitmap = activeView2.exportCardBitmap()
                if (backCardBitmap == null) {
                    awaitIo { viewModel.setLoadingVisible(false) }
                    return@launchOnMain
                }
                viewModel.setCardBitmap(backCardBitmap)
                val editableBitmap = activeView2.imageBitmap
                if (editableBitmap == null) {
                    awaitIo { viewModel.setLoadingVisible(false) }
                    return@launchOnMain
                }
                viewModel.setThumbnailBitmap(editableBitmap)
                // 已定制时保存反面渲染图
                if (viewModel.ralvoTroCustomConfigPayload.supportWhiteInk == true) {
                    val sourceBitmap2 = activeView2.saveWhiteInk()
                    if (sourceBitmap2 == null) {
                        awaitIo { viewModel.setLoadingVisible(false) }
                        return@launchOnMain
                    }
                    viewModel.setShadowBitmap(sourceBitmap2)
                }
            }
            // The render mask is taken from the front view for both sides.
            viewModel.setRenderBitmap(activeView.loadMaskBitmap())
            // A null result marks the render as empty and triggers the fallback preview below.
            val combined = viewModel.render(requireContext())
            // 记录渲染结果是否为空
            viewModel.setReady(combined == null)
            if (combined == null) {
                // The fallback preview uses the masked front bitmap alone, or combined with the
                // masked back when there is a back side.
                val stickerBitmap = activeView.composeMaskedBitmap() ?: run {
                    awaitIo { viewModel.setLoadingVisible(false) }
                    return@launchOnMain
                }
                if (hasBackSide) {
                    val cardBitmap = binding.acrylicCardBackEditorView.composeMaskedBitmap() ?: run {
                        awaitIo { viewModel.setLoadingVisible(false) }
                        return@launchOnMain
                    }
                    // Here a missing context returns without turning the loading overlay off.
                    val ctx = context ?: return@launchOnMain
                    // 构建正反面合并效果图（宽高均为屏幕宽度）
                    val targetSize = ctx.screenWidth
                    // The combined preview is square at screen width, e.g. a 1080 px wide screen
                    // gives a 1080x1080 image.
                    viewModel.setPreviewBitmap(
                        renderCardBitmap(targetSize, targetSize, stickerBitmap, cardBitmap)
                    )
                } else {
                    viewModel.setPreviewBitmap(stickerBitmap)
                }
            } else {
                // A non-null render result is used directly as the preview.
                viewModel.setPreviewBitmap(combined)
            }

            // 保存正反面的变换参数，下次打开时可恢复编辑
            viewModel.setCardInsets(activeView.transform)
            if (hasBackSide) {
                viewModel.setExtraInsets(binding.acrylicCardBackEditorView.transform)
            }
            // On the main thread: the preview event is a LiveData.
            awaitMain {
                // previewEnabled mirrors the ready flag set from whether the render result was
                // null.
                viewModel.previewEnabled.value = viewModel.getReady()
                // 触发上传
                viewModel.previewReadyEvent.call()
                viewModel.setLoadingVisible(false)
                // The finish tip shows only when getReady is true.
                if (viewModel.getReady()) {
                    showToast(requireActivity(), getString(AppStrings.acrylicCardFinishTip))
                }
            }
        }
    }

    /**
     * 构建正反面合并的效果图
     *
     * 将正面图与反面图放入预览布局并绘制为一张图片。
     * 动态设置 medium 字体权重（Typeface 500），仅在 API 28+ 生效。
     */
    private fun renderCardBitmap(
        width: Int,
        height: Int,
        frontRenderBitmap: Bitmap,
        backRenderBitmap: Bitmap
    ): Bitmap {
        // ARGB_8888 uses 4 bytes per pixel, so a 1080x1080 output takes about 4.7 MB.
        val outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Inflated with no parent, so the root is sized only by the exact measure specs below.
        val previewBinding = CardPreviewBinding.inflate(LayoutInflater.from(requireContext()))
        // Medium 字体权重，仅在 API 28+ 生效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val mediumTypeface = Typeface.create(Typeface.DEFAULT, 500, false)
            previewBinding.frontLabel.typeface = mediumTypeface
            previewBinding.backLabel.typeface = mediumTypeface
        }
        previewBinding.frontImage.setImageBitmap(frontRenderBitmap)
        previewBinding.backImage.setImageBitmap(backRenderBitmap)
        // 测量并布局，然后绘制到 Canvas
        previewBinding.root.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        // The layout pass must follow measure before draw, or the children would have no bounds
        // and nothing would be drawn.
        previewBinding.root.layout(0, 0, previewBinding.root.measuredWidth, previewBinding.root.measuredHeight)
        // Draws the whole preview layout, labels included, into the output bitmap.
        previewBinding.root.draw(Canvas(outputBitmap))
        return outputBitmap
    }

    /**
     * Callback for the bleed file download started in bindPrintToView.
     */
    private fun setBloodImage(meldeVikView: MeldeVikView, imageFile: File) {
        meldeVikView.setBloodImageFile(imageFile)
    }

    /**
     * Shown when the bleed file fails to load.
     */
    private fun onFrontLoadFailed() {
        context?.let { showToast(it, getString(CommonStrings.loadFailed)) }
    }

    /**
     * Callback for the mask file download started in bindPrintToView.
     */
    private fun setMaskImage(meldeVikView: MeldeVikView, imageFile: File) {
        meldeVikView.setMaskImageFile(imageFile)
    }

    /**
     * Shown when the mask file fails to load.
     */
    private fun onBackLoadFailed() {
        context?.let { showToast(it, getString(CommonStrings.loadFailed)) }
    }

    /**
     * Local files are checked and loaded at once; URL sources are downloaded first through
     * loadImageSource, which has its own overlay handling.
     */
    private fun onEditEvent(it: ImageSource) {
        when (it) {
            is FilePathSource -> {
                viewModel.setLoadingVisible(true)
                launchOnMain(lifecycleScope) {
                    // Resolved inside the coroutine, so the side is whichever tab is selected when
                    // it runs.
                    val activeView = if (binding.frontTab.isSelected) binding.acrylicCardFrontEditorView else binding.acrylicCardBackEditorView
                    val imageSource = File(it.filePath)
                    setCardImage(activeView, imageSource)
                    viewModel.setLoadingVisible(false)
                }
            }

            is ImageUrlSource -> {
                val activeView = if (binding.frontTab.isSelected) binding.acrylicCardFrontEditorView else binding.acrylicCardBackEditorView
                loadImageSource(it, activeView)
            }
        }
    }

    /**
     * On cartEvent, leaves edit mode keeping the current matrix, then runs the same export as
     * finishEdit.
     */
    private fun onFinishClicked() {
        // The active view is the one whose edit UI is closed; finishEdit itself always exports
        // both sides.
        val meldeVikView = getActiveView()
        resetEditorMenu(meldeVikView)
        finishEdit()
    }

    /**
     * Shared exit from edit mode for apply and finish; unlike onCancelEdit it never restores
     * savedMatrix.
     */
    private fun resetEditorMenu(meldeVikView: MeldeVikView) {
        meldeVikView.setEditingMode(false)
        binding.menuLayout.visible()
        // 未通过尺寸校验时显示尺寸提示
        if (meldeVikView == binding.acrylicCardFrontEditorView) {
            // The tip is only shown when the side failed its size match, never hidden here.
            if (!frontEnabled) binding.sizeTip.root.visible()
        } else {
            if (!backEnabled) binding.sizeTip.root.visible()
        }
        binding.subMenuLayout.gone()
    }

    /**
     * 视图创建完成：初始化 UI 并加载初始卡片图片
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Calls the superclass before any setup.
        super.onViewCreated(view, savedInstanceState)
        // initView runs before loadInitialCard, so card sizes and the selected tab are set before
        // any image is checked against them.
        initView()
        // Image downloads start only after the UI wiring above is in place.
        loadInitialCard()
    }
}
