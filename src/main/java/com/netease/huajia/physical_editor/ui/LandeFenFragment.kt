/*
 * Shows the rendered preview of a customized physical product and turns it into a cart item, an
 * order or a saved edit. The preview image layout is chosen by PrintProductType and by whether the
 * activity-scoped LandeFenViewModel reports getReady(). That layout is applied again each time a
 * cart event triggers a fresh async render. Each save path snapshots the preview view into a
 * bitmap and passes it to saveCustomize. The returned cart item id is kept in cartItemId, so later
 * add-to-cart or order taps reuse it instead of saving again. Ordering opens the pay screen
 * through a launcher registered in onCreate; a true pay result, viewing the cart or saving a
 * modification ends the host activity with a LandeFenResult.
 */
package com.netease.huajia.physical_editor.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Typeface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.category.ListPage
import app.common.showToast
import com.netease.huajia.utils.dpToPx
import app.json2.PrintProductType
import app.json2.ProductDetail
import app.landefen.LandeFenViewModel
import app.route.LandeFenResult
import app.route.RalvoTroRoutes
import databinding.PhysicalEditorPreviewBinding as CardItemBinding
import ralvibex.GoodsPayType
import ralvibex.RalvoTroPayActivityBase
import ralvibex.RalvoTroPayArgs
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import editorres.Strings as AppStrings
import editorres.Drawables
import util.hide
import ui.util.screenWidth
import com.netease.huajia.utils.onClick as setOnClick
import ui.util.setOnDebouncedClick
import util.showView as show

class LandeFenFragment : Fragment() {
    /**
     * Scoped to the host activity, so the launch args, product type, preview bitmap and ready/busy
     * flags are shared with anything else in that activity that uses LandeFenViewModel.
     */
    private val viewModel by activityViewModels<LandeFenViewModel>()
    /**
     * Lazy, so one handler object is built, on its first use in onCreate, and that same object
     * serves as both the contract and the callback.
     */
    private val resultHandler by lazy { createResultHandler() }

    // Set once the customization has been added to the cart; reused when ordering.
    private var cartItemId: String? = null
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: CardItemBinding
    private lateinit var orderPayLauncher: ActivityResultLauncher<RalvoTroPayArgs>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration must happen before the fragment reaches STARTED, which is why it sits in
        // onCreate. The handler turns RalvoTroPayArgs into the launch and also receives the pay
        // result.
        orderPayLauncher = registerForActivityResult(resultHandler, resultHandler)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CardItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Typeface.create with a numeric weight exists only from API 28. Older devices keep the
        // layout's default typeface on the four action buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val typeFaceDemiBold = Typeface.create(
                Typeface.DEFAULT, 500, false
            )
            binding.viewMyCart.typeface = typeFaceDemiBold
            binding.toOrder.typeface = typeFaceDemiBold
            binding.addToCart.typeface = typeFaceDemiBold
            binding.saveModify.typeface = typeFaceDemiBold
        }
        // No cartItemId in the launch args means a fresh customization, so the cart and order
        // buttons show. Otherwise an existing cart item is being edited: only the
        // save-modification layout shows, and the navigation bar is set to opaque 0xFF1C1C1E.
        if (viewModel.getLaunchArgs().cartItemId == null) {
            binding.leftBtnContainer.show()
            binding.toOrder.show()
            binding.saveModifyLayout.hide()
        } else {
            binding.leftBtnContainer.hide()
            binding.toOrder.hide()
            binding.saveModifyLayout.show()
            requireActivity().window.navigationBarColor = 0xFF1C1C1E.toInt()
        }
        updatePreviewLayout()
        binding.toOrder.setOnDebouncedClick {
            onOrderClicked()
        }
        binding.addToCart.setOnDebouncedClick {
            onAddToCartClicked()
        }
        binding.saveModify.setOnDebouncedClick {
            onSaveModifyClicked()
        }
        binding.viewMyCart.setOnDebouncedClick {
            onViewCartClicked()
        }
        // Each cart event re-renders the preview and reapplies the layout. Observing with
        // viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.cartEvent.observe(viewLifecycleOwner) {
            onPreviewRefreshRequested()
        }
        // isRotatable is nullable, and null counts as not rotatable. The view's own rotation is
        // reset to 0 because rotatePreview turns the image matrix, not the view.
        if (viewModel.ralvoTroCustomConfigPayload.isRotatable == true) {
            binding.rotatePreview.show()
            binding.rotatePreview.rotation = 0f
            binding.rotatePreview.setOnDebouncedClick(0L) {
                rotatePreview()
            }
        } else {
            binding.rotatePreview.hide()
        }
    }

    /**
     * Called from initView and again after every successful render. Each branch sets only some
     * properties, so padding, margins, background or scale type left by an earlier call stay in
     * force unless the new branch overwrites them.
     */
    private fun updatePreviewLayout() {
        // Padding is about 8.67% of the screen width: on a 1080 px screen, 1080 × 0.0866667 =
        // 93.6, truncated to 93 px per side.
        val padding = (screenWidth(requireContext()) * 0.086666666f).toInt()
        // The reference-only tip shows by default; only the acrylic branch with getReady() true
        // hides it.
        binding.onlyForReferenceTips.show()
        when (viewModel.productType) {
            null,
            -> Unit

            PrintProductType.BADGE,
            PrintProductType.LONG_FLASH_BADGE,
            -> {
                // Only plain BADGE checks readiness. When getReady() is false it gets the square
                // frame with no padding or background, while LONG_FLASH_BADGE always takes the
                // padded branch.
                if (viewModel.productType == PrintProductType.BADGE && !viewModel.getReady()) {
                    binding.previewImage.scaleType = ImageView.ScaleType.FIT_CENTER
                    binding.previewImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        dimensionRatio = "1:1"
                    }
                    binding.previewImage.setImageBitmap(viewModel.getPreviewBitmap())
                } else {
                    binding.previewImage.scaleType = ImageView.ScaleType.FIT_CENTER
                    binding.previewImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        dimensionRatio = "1:1"
                    }
                    binding.previewImage.setPadding(
                        padding, padding, padding, padding
                    )
                    binding.previewImage.setImageBitmap(viewModel.getPreviewBitmap())
                    binding.previewImage.setBackgroundResource(Drawables.plainBackground)
                }
            }

            PrintProductType.ACRYLIC_PLATE,
            PrintProductType.ACRYLIC_STANDING_PLATE,
            PrintProductType.ACRYLIC_KEY_CHAIN,
            PrintProductType.ACRYLIC_FRIDGE_STICKER,
            PrintProductType.ACRYLIC_CARD,
            PrintProductType.ACRYLIC_STICK,
            -> {
                // When getReady() is true the acrylic preview is square and fitted. Otherwise it
                // spans the width with a free aspect ratio and is placed by a manual matrix.
                if (viewModel.getReady()) {
                    if (viewModel.productType == PrintProductType.ACRYLIC_CARD) {
                        binding.previewImage.setBackgroundResource(Drawables.cardBackground)
                        val assets =
                            viewModel.ralvoTroCustomConfigPayload.customize.partList
                        // The 39 dp inset applies only when partList has exactly one entry; a null
                        // list or several parts leave the padding as it was.
                        if (assets != null && assets.size == 1) {
                            val offset = dpToPx(39, requireContext())
                            binding.previewImage.setPadding(offset, offset, offset, offset)
                        }
                    } else {
                        binding.previewImage.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            marginStart = dpToPx(16, requireContext())
                            marginEnd = dpToPx(16, requireContext())
                        }
                    }
                    binding.onlyForReferenceTips.hide()
                    binding.previewImage.scaleType = ImageView.ScaleType.FIT_CENTER
                    binding.previewImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        dimensionRatio = "1:1"
                    }
                } else {
                    // With MATRIX the image is drawn through imageMatrix, which stays as it is
                    // until the user taps the image and fitPreviewMatrix computes the fit.
                    binding.previewImage.scaleType = ImageView.ScaleType.MATRIX
                    binding.previewImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        dimensionRatio = null
                    }
                    binding.previewImage.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        marginStart = 0
                        marginEnd = 0
                        bottomMargin = dpToPx(12, requireContext())
                    }
                    binding.previewImage.setOnClick {
                        fitPreviewMatrix(it)
                    }
                }
                binding.previewImage.setImageBitmap(viewModel.getPreviewBitmap())
            }

            PrintProductType.COLOURED_PAPER,
            PrintProductType.FLASH_BADGE,
            -> {
                binding.previewImage.scaleType = ImageView.ScaleType.FIT_CENTER
                binding.previewImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    dimensionRatio = "1:1"
                }
                binding.previewImage.setPadding(
                    padding, padding, padding, padding
                )
                binding.previewImage.setImageBitmap(viewModel.getPreviewBitmap())
                binding.previewImage.setBackgroundResource(Drawables.plainBackground)
            }

            PrintProductType.SMALL_CARD -> {
                binding.previewImage.scaleType = ImageView.ScaleType.FIT_CENTER
                binding.previewImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    dimensionRatio = "1:1"
                }
                binding.previewImage.setImageBitmap(viewModel.getPreviewBitmap())
                binding.previewImage.setBackgroundResource(Drawables.cardBackground)
            }

            PrintProductType.EDGE_COVERING_ACRYLIC,
            PrintProductType.FLASH_EDGE_COVERING_ACRYLIC,
            PrintProductType.PVC_CARD,
            PrintProductType.INSTANT_CAMERA,
            PrintProductType.GLASS_PHONE_CASE,
            PrintProductType.SILICONE_PHONE_CASE,
            -> {
                binding.previewImage.scaleType = ImageView.ScaleType.FIT_CENTER
                binding.previewImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    dimensionRatio = "1:1"
                }
                binding.previewImage.setPadding(
                    padding, padding, padding, padding
                )
                binding.previewImage.setImageBitmap(viewModel.getPreviewBitmap())
                binding.previewImage.setBackgroundResource(Drawables.cardBackground)
            }

            PrintProductType.RED_ENVELOPE -> {
                binding.previewImage.scaleType = ImageView.ScaleType.FIT_CENTER
                binding.previewImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    dimensionRatio = "1:1"
                }
                binding.previewImage.setImageBitmap(viewModel.getPreviewBitmap())
                binding.previewImage.setBackgroundResource(Drawables.envelopeBackground)
            }
        }
    }

    // Scales the bitmap to the view's content width and centers it vertically.
    private fun fitPreviewMatrix(v: View) {
        // Returns without change when no preview bitmap has been stored. Sizes exclude padding
        // because the matrix maps into the content box.
        val bm = viewModel.getPreviewBitmap() ?: return
        val width = v.width - v.paddingLeft - v.paddingRight
        val height = v.height - v.paddingTop - v.paddingBottom
        val mx = Matrix()
        // Example: content 1000×1200 and bitmap 500×800 give scale 2 and scaled height 1600. The
        // shift is then (1200 − 1600) / 2 = −200, so 200 px are cut at top and bottom.
        val scale = width.toFloat() / bm.width
        mx.postScale(scale, scale)
        mx.postTranslate(0f, (height - bm.height * scale) / 2)
        binding.previewImage.imageMatrix = mx
    }

    private fun rotatePreview() {
        // Reading imageMatrix before switching to MATRIX captures the transform the current scale
        // type produced, such as the FIT_CENTER placement. The image therefore keeps its place and
        // only turns, and the copy is rotated rather than the returned object.
        val mx = binding.previewImage.imageMatrix
        binding.previewImage.scaleType = ImageView.ScaleType.MATRIX
        val matrix = Matrix(mx)
        val cx =
            (binding.previewImage.width - binding.previewImage.paddingLeft - binding.previewImage.paddingRight).toFloat() / 2
        val cy =
            (binding.previewImage.height - binding.previewImage.paddingTop - binding.previewImage.paddingBottom).toFloat() / 2
        // Each call adds −90° about the content centre, so four calls restore the start
        // orientation. For example, 1000×1000 content turns about (500, 500).
        matrix.postRotate(-90f, cx, cy)
        binding.previewImage.imageMatrix = matrix
    }

    private fun onAddToCartClicked() {
        // A non-null cartItemId means this customization is already in the cart. A repeat tap then
        // only shows a toast and swaps the buttons without saving again.
        cartItemId?.let {
            requireActivity().showToast(
                requireContext().getString(AppStrings.addedToCartMessage),
            )
            binding.addToCart.hide()
            binding.viewMyCart.show()
            return
        }
        // Passes true here, while the order and save-modify paths pass false. The callback gets
        // the id and ProductDetail produced by saveCustomize.
        viewModel.saveCustomize(
            requireContext(),
            capturePreviewBitmap(),
            true
        ) { id, customize ->
            onAddToCartCustomized(id, customize)
        }
    }

    private fun onAddToCartCustomized(itemId: String?, customizeResult: ProductDetail) {
        // Stored even when null, in which case the next add-to-cart tap saves again.
        this.cartItemId = itemId
        binding.addToCart.hide()
        binding.viewMyCart.show()
    }

    private fun onSaveModifyClicked() {
        viewModel.saveCustomize(
            requireContext(),
            capturePreviewBitmap(),
            false
        ) { id, customize ->
            onSaveModifyCustomized(id, customize)
        }
    }

    private fun onSaveModifyCustomized(
        itemId: String?, customizeResult: ProductDetail,
    ) {
        // Ends the activity with closeGoodsDetailPage false and the saved ProductDetail, the only
        // path that returns customize data; the item id is not used.
        finishWithResult(false, customizeResult)
    }

    private fun onViewCartClicked() {
        RalvoTroRoutes.openShoppingCart(requireContext())
        // Finishes right after starting the cart screen, with closeGoodsDetailPage true and no
        // customize data.
        finishWithResult(true, null)
    }

    private fun onPreviewRefreshRequested() {
        // Loading is hidden before the result is handled, whether or not the render produced a
        // bitmap.
        viewModel.renderAsync(requireContext()) {
            viewModel.setLoadingVisible(false)
            onPreviewBitmapLoaded(it)
        }
    }

    private fun onPreviewBitmapLoaded(previewBitmap: Bitmap?) {
        val failed = previewBitmap == null
        viewModel.setReady(failed)
        viewModel.previewEnabled.value = viewModel.getReady()
        // On failure the stored bitmap and the layout stay unchanged. The toast shows only while
        // the fragment is still attached to an activity.
        if (previewBitmap == null) {
            activity?.let { activity ->
                activity.showToast(
                    getString(AppStrings.previewFailedMessage),
                )
            }
        } else {
            viewModel.setPreviewBitmap(previewBitmap)
            updatePreviewLayout()
        }
    }

    // Captures a square snapshot of the preview, centered vertically.
    private fun capturePreviewBitmap(): Bitmap {
        // A square of the view's width at 4 bytes per pixel, so a 1000 px view takes 4,000,000
        // bytes. Bitmap.createBitmap throws IllegalArgumentException if the view has not been laid
        // out and its width is 0.
        val size = binding.previewImage.width
        val bitmap = Bitmap.createBitmap(size, binding.previewImage.width, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Shifting up by half the extra height keeps the middle band: a 1000×1400 view is shifted
        // by −200, capturing rows 200 to 1200. If the view is shorter than it is wide, the shift
        // is positive and bands of the bitmap stay transparent.
        canvas.translate(0f, -(binding.previewImage.height - bitmap.width).toFloat() / 2)
        binding.previewImage.draw(canvas)
        return bitmap
    }

    private fun finishWithResult(
        closeGoodsDetailPage: Boolean,
        customizeResult: ProductDetail?,
    ) {
        val activity = requireActivity()
        val result = Intent()
        // goodsSaved is read from getBusy() at the moment of finishing, and the result travels in
        // the intent through ActivityNavigator.putResult.
        ActivityNavigator.putResult(
            result, LandeFenResult(
                goodsSaved = viewModel.getBusy(),
                closeGoodsDetailPage = closeGoodsDetailPage,
                customize = customizeResult,
            )
        )
        // RESULT_OK is set on every path through here; the caller tells outcomes apart by
        // closeGoodsDetailPage and customize.
        activity.setResult(Activity.RESULT_OK, result)
        requireActivity().finish()
    }

    private fun onOrderClicked() {
        // Reuses the id from an earlier add-to-cart or order, so only the first order tap saves
        // the customization.
        cartItemId?.let {
            launchOrderPay(it)
            return
        }
        viewModel.saveCustomize(
            requireContext(),
            capturePreviewBitmap(),
            false
        ) { id, customize ->
            onCartItemSelected(id, customize)
        }
    }

    private fun onCartItemSelected(itemId: String?, customizeResult: ProductDetail) {
        // Without an id nothing is launched and cartItemId keeps its previous value.
        itemId ?: return
        cartItemId = itemId
        launchOrderPay(itemId)
    }

    private fun launchOrderPay(cartItemId: String) {
        // Skips the launch when the fragment is detached and has no context.
        context ?: return
        orderPayLauncher.launch(
            RalvoTroPayArgs(
                goodsPayType = GoodsPayType.Cart(listOf(cartItemId)),
                comeFrom = ListPage.PHYSICAL_EDITOR_PREVIEW,
                isOfficial = true,
            )
        )
    }

    private fun createResultHandler(): RalvoTroPayActivityBase {
        return object : RalvoTroPayActivityBase() {
            override fun onResult(result: BooleanResult?) {
                // Only an explicit true result closes this screen; false or null leaves the user
                // on the preview.
                if (result?.value == true) {
                    finishWithResult(true, null)
                }
            }
        }
    }
}
