/*
 * Runs the coloured-paper editing screen. It loads a starting image, either from a pending URL
 * source or from saved customize parameters, places it on the canvas view and lets the user flip
 * or reset it in an edit mode. On entering edit mode it stores a matrix snapshot, which cancel
 * restores and the apply-button tint is compared against. The flag recording whether the image
 * size matches the paper decides when the size tip is shown. Finishing renders a preview, a
 * paper-size bitmap and the image layer into the shared view model, then fires previewReadyEvent.
 */
package selbetor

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
import com.netease.huajia.physical_base.model.ColouredPaperCustomize
import com.netease.huajia.physical_editor.ui.ItemSpacingDecoration
import com.netease.huajia.physical_editor.ui.MenuAdapter
import editor.ui.binding.ColouredPaperEditorBinding
import landefen.FilePathSource
import landefen.FlipResetMode
import landefen.ImageSource
import landefen.ImageUrlSource
import landefen.LandeFenTransform
import app.landefen.LandeFenViewModel
import app.imageloader.ImageLoader
import app.image2.FitMode
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.common.showToast
import app.json.JsonHelper
import app.ext2.awaitIo
import app.ext2.awaitMain
import app.ext2.launchOnMain
import com.netease.huajia.utils.onClick as clickWithDelay
import util.gone
import util.hide
import util.visible
import java.io.File
import res.ColorRes
import editorres.Strings as CommonStrings
import res.ColorRes as AppColors
import editorres.Strings as AppStrings

/**
 * 彩色卡纸编辑页。
 */
class ColouredPaperEditorFragment : Fragment() {
  /**
   * Assigned in onCreateView, so any access before that throws because the property is lateinit.
   */
  private lateinit var binding: ColouredPaperEditorBinding
  /**
   * Scoped to the activity, so the events, bitmaps and loading flag here are shared with the host
   * activity and anything else using the same view model.
   */
  private val viewModel: LandeFenViewModel by activityViewModels()

  // 最近一次设置的图片尺寸是否与卡纸尺寸匹配
  private var isInitialState = true
  /**
   * Null until edit mode is first entered; while null, cancel restores nothing and syncEditState
   * returns early.
   */
  private var savedMatrix: Matrix? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // attachToRoot is false because the fragment manager attaches the returned root itself.
    binding = ColouredPaperEditorBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // 解析定制参数；若有待加载的图片源则优先加载它。
    val path: ColouredPaperCustomize? = JsonHelper.fromString(
      viewModel.getLaunchArgs().customize ?: "",
      ColouredPaperCustomize::class.java
    )
    // The cast requires initialImageSource to be null or an ImageUrlSource; when present it takes
    // priority over the customize parameters.
    val result = viewModel.initialImageSource as ImageUrlSource?

    if (result != null) {
      // The trailing lambda is passed as onLoadReady, so guideCheckEvent fires only after the
      // image has been downloaded and set.
      loadImage(result) { onInitialLoadFailed() }
    } else if (path != null) {
      // 没有待加载的图片源时，按定制参数加载正面图并还原其位置。
      val imgSource = ImageUrlSource(path.frontUrl)
      // The transform carries the saved size, offset, rotation and flip so the canvas puts the
      // image back where it was.
      loadImage(
        imgSource,
        LandeFenTransform(w = path.w, h = path.h, x = path.x, y = path.y, rotate = path.rotate, isHorizontalFlipped = path.isHorizontalFlipped)
      ) { onLoadFailedFallback() }
    } else {
      // With no image at all, the guide check runs straight away.
      viewModel.guideCheckEvent.call()
    }


    binding.titleView.text = getString(AppStrings.colouredPaperEditorTitle)

    setupViews()


    binding.replaceImage.clickWithDelay {
      onReplaceImageClicked()
    }
    binding.editImage.clickWithDelay {
      onEditImageClicked()
    }

    // Replacement images, e.g. picked from the replace menu, arrive here rather than from the
    // click handler.
    viewModel.cropEvent.observe(viewLifecycleOwner) {
      onImageSourceChanged(it)
    }
    viewModel.previewClickEvent.observe(viewLifecycleOwner) {
      onFinishEditRequested()
    }
    viewModel.cartEvent.observe(viewLifecycleOwner) {
      onBackPressed()
    }


    // 把卡纸尺寸、出血宽度和边框宽度设置给编辑画布，并加载包边图。
     viewModel.ralvoTroCustomConfigPayload.customize.colouredPaper?.let { paper ->
       binding.colouredPaperView.setPaperSize(paper.width, paper.height)
       // For a 1000 by 1500 paper, "1000x1500PX" is substituted into the print-size format, and
       // the same text is reused for the tip dialog.
       val sizeToast = String.format(
         getString(AppStrings.printSizeFormat),
         "${paper.width}x${paper.height}PX"
       )
       binding.includedBinding.tipText.text = sizeToast
       binding.includedBinding.root.clickWithDelay {
         onPaperSizeLabelClicked(sizeToast)
       }
       binding.colouredPaperView.setBloodWidth(paper.bloodWidth)
       binding.colouredPaperView.setBorderWidth(paper.borderWidth)
       // The edge image URL is requested at the paper's pixel size with FIT so it lines up with
       // the canvas.
       val url = ImageUrlBuilder.buildUrl(
         paper.aldaViaUrl,
         paper.width,
         paper.height,
         LoadingScene.PHYSICAL_EDITOR,
         fitMode = FitMode.FIT
       )
       // A failed edge download only shows a toast; the canvas keeps working without an edge
       // image.
       ImageLoader.loadFile(requireContext(), url, onLoadFailed = {
         context?.showToast(getString(CommonStrings.loadFailed))
       }) {
         onEdgeImageLoaded(it)
       }
     }
  }

  private fun onReplaceImageClicked() {
    // This only opens the replace menu. The replacement image arrives later through cropEvent.
    viewModel.replaceImageMenuShown.value = true
  }


  private fun onEditImageClicked() {
    // Snapshot taken before any change; onCancelEdit restores it and syncEditState compares
    // against it.
    savedMatrix = binding.colouredPaperView.currentMatrix()
    // The apply button starts greyed and is only highlighted once the matrix differs from the
    // snapshot.
    resetTextColor()
    setEditMode(true)
  }
  /**
   * Loads a new image source into the editor.
   */
  private fun onImageSourceChanged(path: ImageSource) {
    // A local file needs no download, so it goes straight to setPaperImage with no preset
    // transform.
    if (path is FilePathSource) {
      viewModel.setLoadingVisible(true)
      lifecycleScope.launchOnMain {
        // A local file skips the download; it is put into the view on the main thread. Loading is
        // hidden afterwards.
        setPaperImage(File(path.filePath), null)
        viewModel.setLoadingVisible(false)
      }
    } else if (path is ImageUrlSource) {
      // URL sources are downloaded first and placed at the canvas default, with no transform and
      // no ready callback.
      loadImage(path, null)
    }
  }

  /**
   * Loading is turned on here and turned off either in showImageLoadError or after the file is
   * set; onLoadReady runs only on success.
   */
  private fun loadImage(pendingResult: ImageUrlSource, landeFenTransform: LandeFenTransform? = null, onLoadReady: (() -> Unit)? = null) {
    viewModel.setLoadingVisible(true)
    ImageLoader.loadFile(requireContext(), pendingResult.imageUrl, onLoadFailed = {
      showImageLoadError()
    }) {
      onImageFileLoaded(it, landeFenTransform, onLoadReady)
    }
  }

  private fun showImageLoadError() {
        viewModel.setLoadingVisible(false)
    // 网络图片加载失败时提示用户
    context?.showToast(getString(CommonStrings.loadFailed))
  }

  /**
   * View updates happen inside the main-thread coroutine: image first, then loading hidden, then
   * the callback.
   */
  private fun onImageFileLoaded(file: File, landeFenTransform: LandeFenTransform?, onLoadReady: (() -> Unit)?) {
    lifecycleScope.launchOnMain {
      setPaperImage(file, landeFenTransform)
      viewModel.setLoadingVisible(false)
      onLoadReady?.invoke()
    }
  }

  private fun onInitialLoadFailed() {
    viewModel.guideCheckEvent.call()
  }

  private fun onLoadFailedFallback() {
    viewModel.guideCheckEvent.call()
  }

  private fun onFinishEditRequested() {
    setEditMode(false)
    finishEdit()
  }

  /**
   * While the sub-menu list is open, this closes the sub-menu instead of finishing; otherwise it
   * goes straight to the render.
   */
  private fun onBackPressed() {
    if (binding.subMenuLayout.isVisible && binding.listView.adapter is MenuAdapter) {
      viewModel.closeSubMenuEvent.value = true
    } else {
      finishEdit()
    }
  }

  /**
   * The text is set before the show flag so whatever reacts to the flag already sees the right
   * size string.
   */
  private fun onPaperSizeLabelClicked(sizeToast: String) {
    viewModel.bleedTipText.value = sizeToast
    viewModel.showBleedTip.value = true
  }

  /**
   * 设置图片
   * @param path 缓存文件
   * @param landeFenTransform 预设图片位置，可为空
   */
  private suspend fun setPaperImage(path: File, landeFenTransform: LandeFenTransform? = null) {
    // Both checks run on the file before anything is placed, and the image is placed only when it
    // is not too small and its aspect ratio is within the limit.
    val isSmallImage = viewModel.isSmallImage(path)
    val isWithinAspectLimit = viewModel.isWithinAspectLimit(path)

    // 两项检查都通过时才把图片放到画布上
    if (!isSmallImage && isWithinAspectLimit) {
      binding.colouredPaperView.loadImageFile(path, landeFenTransform)
    }

    // Only one toast is shown: an image that is both too small and badly proportioned gets just
    // the too-small message.
    if (isSmallImage) {
      context?.showToast(getString(AppStrings.imageTooSmall))
    } else if (!isWithinAspectLimit) {
      context?.showToast(getString(AppStrings.aspectRatioInvalid))
    }

    // 检查尺寸匹配
    val paperWidth = binding.colouredPaperView.paperSize.width
    val paperHeight = binding.colouredPaperView.paperSize.height
    val isSizeMatch = viewModel.isSizeMatching(path, paperWidth, paperHeight)
    isInitialState = isSizeMatch

    if (isSizeMatch) {
      binding.includedBinding.root.hide()
    } else {
      binding.includedBinding.root.visible()
    }
  }

  /**
   * 切换编辑态与预览态的菜单显示。
   */
  private fun setEditMode(isEdit: Boolean) {
    // The canvas is switched first, then the two menus swap visibility.
    binding.colouredPaperView.setEditingMode(isEdit)
    if (isEdit) {
      binding.menuLayout.gone()
      binding.subMenuLayout.visible()
      // The size tip is hidden while editing and, on leaving, reappears only when the last size
      // check failed.
      binding.includedBinding.root.hide()
    } else {
      binding.subMenuLayout.gone()
      binding.menuLayout.visible()
      // 尺寸不匹配时重新显示尺寸提示
      if (!isInitialState) {
        binding.includedBinding.root.visible()
      }
    }
  }

  /**
   * 生成预览图、成品图和图层并交给 ViewModel 提交。
   */
  private fun finishEdit() {
    // Every early return below hides the loading indicator again so it does not stay on screen.
    viewModel.setLoadingVisible(true)
    lifecycleScope.launchOnMain {
      // When a picture is required and the paper holds none, nothing is rendered. The notice
      // is shown instead.
      if (viewModel.ralvoTroCustomConfigPayload.checkImageFill == true && !binding.colouredPaperView.hasImage()) {
        awaitIo { viewModel.setLoadingVisible(false); viewModel.noticeDialogShown.value = true }
        return@launchOnMain
      }

      // Bitmaps are produced in order: preview, paper-size render, then the raw image layer. A
      // null stops the chain, and bitmaps already stored stay in the view model.
      val preview = binding.colouredPaperView.captureImage()
      if (preview == null) {
        awaitIo { viewModel.setLoadingVisible(false) }
        return@launchOnMain
      }
      viewModel.setPreviewBitmap(preview)

      val fallback = binding.colouredPaperView.renderToPaperSize()
      if (fallback == null) {
        awaitIo { viewModel.setLoadingVisible(false) }
        return@launchOnMain
      }
      viewModel.setFallbackBitmap(fallback)

      val overlay = binding.colouredPaperView.imageBitmap
      if (overlay == null) {
        awaitIo { viewModel.setLoadingVisible(false) }
        return@launchOnMain
      }
      viewModel.setLayerBitmap(overlay)
      // The current transform is stored alongside the bitmaps so the placement can be recovered
      // later.
      viewModel.setCardInsets(binding.colouredPaperView.transform)
      // The preview is shown only after all three bitmaps and the transform are stored.
      awaitMain {
        viewModel.previewReadyEvent.call()
        viewModel.setLoadingVisible(false)
      }
    }
  }

  private fun setupViews() {
    val adapter = MenuAdapter(::onToolItemClicked)
    binding.listView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
    // Index 0 is removed count times because indices shift after each removal; this leaves exactly
    // one ItemSpacingDecoration even if setup runs again on the same list.
    val count = binding.listView.itemDecorationCount

    for (i in 0 until count) {
      binding.listView.removeItemDecorationAt(0)
    }

    binding.listView.addItemDecoration(
      ItemSpacingDecoration(
        requireContext()
      )
    )

    binding.listView.adapter = adapter

    // Each finished drag or pinch refreshes the apply-button tint.
    binding.colouredPaperView.setOnEditGestureEnd { this@ColouredPaperEditorFragment.onEditGestureEnd() }
    binding.cancel.clickWithDelay {
      onCancelEdit()
    }

    binding.apply.clickWithDelay {
      onApplyEdit()
    }
  }
  /**
   * 工具菜单只有翻转和复位两个动作。
   */
  private fun onToolItemClicked(item: FlipResetMode) {
    // Both actions change the matrix, so each is followed by syncEditState to update the apply
    // button.
    when (item) {
      FlipResetMode.FLIP -> {
        binding.colouredPaperView.flip()
        syncEditState()
      }
      FlipResetMode.RESET -> {
        binding.colouredPaperView.reset()
        syncEditState()
      }
    }
  }

  private fun onEditGestureEnd() {
    syncEditState()
  }

  private fun onCancelEdit() {
    // Cancel puts back the snapshot; apply (onApplyEdit) keeps the current matrix. Both then leave
    // edit mode.
    savedMatrix?.let { binding.colouredPaperView.restoreMatrix(it) }
    setEditMode(false)
  }

  private fun onApplyEdit() {
    setEditMode(false)
  }

  /**
   * The framework compoundDrawableTintList setter is used directly, hence the lint suppression.
   */
  @SuppressLint("UseCompatTextViewDrawableApis")
  private fun applyTextColor() {
    val color = requireContext().getColor(ColorRes.highlight)
    binding.apply.setTextColor(color)
    binding.apply.compoundDrawableTintList = ColorStateList.valueOf(color)
  }

  @SuppressLint("UseCompatTextViewDrawableApis")
  private fun resetTextColor() {
    binding.apply.setTextColor(requireContext().getColor(AppColors.inactive))
    binding.apply.compoundDrawableTintList = null
  }

  /**
   * 比较当前矩阵与进入编辑时保存的矩阵，判断图片是否已被调整。
   */
  private fun syncEditState() {
    // Without a snapshot there is nothing to compare, so the tint is left as is.
    val previous = savedMatrix ?: return
    val current = binding.colouredPaperView.currentMatrix()
    // Matrices are compared by their values, so any flip, reset or gesture that changes them
    // highlights the button.
    if (previous != current) {
      applyTextColor()
    } else {
      resetTextColor()
    }
  }

  private fun onEdgeImageLoaded(file: File) {
    // The downloaded edge file is handed to the canvas, which draws it over the paper.
    binding.colouredPaperView.setAldaViaImageFile(file)
  }
}
