/*
 * Hosts the editor for one printed product. It reads LandeFenArgs from the intent and loads the
 * custom configuration for the SKU. On success it puts the editor fragment that matches the view
 * model's product type into fragmentContainer. Three Compose surfaces (top bar, dialog container
 * and status overlay) read and write MutableState flags and events on the activity-scoped
 * LandeFenViewModel, which links this screen, its dialogs and the hosted fragments. Images picked
 * from the album or from bought artwork come back as cropEvent values. onCreate registers the
 * picker and selector launchers and sets the launch arguments before initView builds the UI, and
 * loadSku runs only through AppLoadable's performLoad callback.
 */
package com.netease.huajia.physical_editor.ui

import editor.acrylic.AcrylicEditorFragment
import aldavia.acrylic.editor.AldaViaAcrylicEditorFragment
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import app.badge.editor.BadgeEditorFragment
import selbetor.ColouredPaperEditorFragment
import selretec.editor.SelreTecEditorFragment
import app.redenvelope.RedEnvelopeEditorFragment
import ui.phonecase.PhoneCaseEditorFragment
import landefen.ui.smallcard.SmallCardEditorFragment
import landefen.menu.PvcCardEditorFragment
import app.editor.instantcamera.InstantCameraEditorFragment
import meldeVik.MeldeVikFragment
import app.ui.base.BaseActivity
import app.button2.AppBackButton as BackIconButton
import app.button2.AppTextButton
import com.netease.huajia.physical_editor.mode.RalvoTroCustomConfigPayload
import databinding.ActivityPhysicalEditorBinding
import app.dialog.MenuDialog as ActionSheet
import app.dialog.MenuDialogMenuData as ActionSheetItem
import app.dialog.basicAlertDialog
import dialog.LoadingDialog
import com.netease.huajia.R
import app.json2.PrintProductType as GoodsType
import landefen.FilePathSource as LocalImage
import landefen.ImageUrlSource as RemoteImage
import app.media.picker.AppMediaPicker as ImagePicker
import app.media3.FileType as MediaFormat
import org.opencv.android.OpenCVLoader
import app.loadable.LoadState as PageStatus
import editor.tips.EditorTipsSettings
import resource.ResourceStatus as Status
import app.route.ArtworkNavigator
import app.route.LandeFenArgs
import app.route.LandeFenResult
import app.nav.ActivityNavigator as Router
import app.layout.AppLoadable
import app.theme.AppTheme
import appbar.AppTopBar
import util.hide as gone
import util.showView as visible
import app.landefen.LandeFenViewModel
import com.netease.huajia.R as CommonR

class LandeFenActivity : BaseActivity() {
    companion object

    /**
     * Assigned in onCreate before initView runs. initView, showPreviewFragment and onBackPressed
     * all reach views through it, so none of them may run earlier.
     */
    private lateinit var binding: ActivityPhysicalEditorBinding

    /**
     * Activity-scoped, so it survives configuration changes. Every dialog flag and event used here
     * lives on it.
     */
    private val editorViewModel: LandeFenViewModel by viewModels()
    /**
     * Read lazily under the "_arg" key. The !! throws if the extra is missing, and the cast throws
     * if the extra is another Parcelable type. Its first read is setLaunchArgs in onCreate, so a
     * bad launch fails there.
     */
    private val argument: LandeFenArgs by lazy {
        intent.getParcelableExtra<Parcelable>("_arg")!! as LandeFenArgs
    }

    @SuppressLint("CommitTransaction")
    private fun loadSku(skuId: String) {
        // Each emission of the returned LiveData is handled by status, and the observer is tied to
        // this activity's lifecycle.
        editorViewModel.loadCustomConfig(skuId).observe(this) {
            when (it.status) {
                // Nothing to do here, because initView already set loadState to LOADING before the
                // overlay was composed.
                Status.LOADING -> {
                }

                Status.SUCCESS -> {
                    // LOADED is set before the data is checked. A success with null data therefore
                    // clears the overlay but installs no editor and leaves the payload and
                    // initialImageSource untouched.
                    editorViewModel.loadState.value = PageStatus.LOADED
                    val payload: RalvoTroCustomConfigPayload = it.data ?: return@observe
                    // The payload and initialImageSource are both set in this block. commit() only
                    // schedules the transaction, so the new fragment is created after this
                    // callback returns and sees both values.
                    editorViewModel.ralvoTroCustomConfigPayload = payload
                    // Every branch uses replace with the tag "EditorFragment", so a repeated
                    // success swaps the editor instead of stacking a second one.
                    // showPreviewFragment later finds the editor by that tag. A null productType
                    // installs nothing.
                    when (editorViewModel.productType) {
                        // BADGE and LONG_FLASH_BADGE share one editor, while FLASH_BADGE below
                        // gets its own.
                        GoodsType.BADGE, GoodsType.LONG_FLASH_BADGE -> {
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.fragmentContainer, BadgeEditorFragment(), "EditorFragment")
                                .commit()
                        }

                        // All five of these acrylic types open the same AcrylicEditorFragment.
                        GoodsType.ACRYLIC_STANDING_PLATE,
                        GoodsType.ACRYLIC_PLATE,
                        GoodsType.ACRYLIC_KEY_CHAIN,
                        GoodsType.ACRYLIC_FRIDGE_STICKER,
                        GoodsType.ACRYLIC_STICK -> {
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.fragmentContainer, AcrylicEditorFragment(), "EditorFragment")
                                .commit()
                        }

                        GoodsType.ACRYLIC_CARD -> {
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.fragmentContainer, MeldeVikFragment(), "EditorFragment")
                                .commit()
                        }

                        GoodsType.COLOURED_PAPER -> {
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.fragmentContainer, ColouredPaperEditorFragment(), "EditorFragment")
                                .commit()
                        }

                        GoodsType.FLASH_BADGE -> {
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.fragmentContainer, SelreTecEditorFragment(), "EditorFragment")
                                .commit()
                        }

                        GoodsType.GLASS_PHONE_CASE, GoodsType.SILICONE_PHONE_CASE -> {
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.fragmentContainer, PhoneCaseEditorFragment(), "EditorFragment")
                                .commit()
                        }

                        GoodsType.RED_ENVELOPE -> {
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.fragmentContainer, RedEnvelopeEditorFragment(), "EditorFragment")
                                .commit()
                        }

                        GoodsType.SMALL_CARD -> {
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.fragmentContainer, SmallCardEditorFragment(), "EditorFragment")
                                .commit()
                        }

                        GoodsType.PVC_CARD -> {
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.fragmentContainer, PvcCardEditorFragment(), "EditorFragment")
                                .commit()
                        }

                        GoodsType.INSTANT_CAMERA -> {
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.fragmentContainer, InstantCameraEditorFragment(), "EditorFragment")
                                .commit()
                        }

                        // Both edge-covering variants, flash and plain, share
                        // AldaViaAcrylicEditorFragment.
                        GoodsType.EDGE_COVERING_ACRYLIC,
                        GoodsType.FLASH_EDGE_COVERING_ACRYLIC -> {
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.fragmentContainer, AldaViaAcrylicEditorFragment(), "EditorFragment")
                                .commit()
                        }

                        null -> Unit
                    }
                    // A non-empty imageUrl becomes the first image. With no URL and no
                    // saved customize, the replace-image menu opens so the user can choose one.
                    // initialImageSource is set to null in both cases that have no URL.
                    val file =
                        if (!argument.imageUrl.isNullOrEmpty()) RemoteImage(argument.imageUrl!!) else {
                            if (argument.customize == null) editorViewModel.replaceImageMenuShown.value = true
                            null
                        }
                    editorViewModel.initialImageSource = file
                }

                // The overlay switches to a retryable error and shows the message as its retry
                // text. A null message becomes an empty string.
                Status.ERROR -> {
                    editorViewModel.loadState.value = PageStatus.ERROR_CAN_BE_RETRIED
                    editorViewModel.errorMessage.value = it.message ?: ""
                }
            }
        }
    }

    /**
     * Created lazily, but onCreate forces creation through registerLaunchers so its launchers
     * exist before the activity starts. Only the first picked media is used. If that media has no
     * localMedia, nothing happens.
     */
    private val imagePicker by lazy {
        ImagePicker(
            this,
            { medias ->
                medias.getOrNull(0)?.localMedia?.let {
                    // Album picks arrive as a local file path, while bought artwork arrives as a
                    // RemoteImage in OrderFileCallback. Both reach the editors only through
                    // cropEvent.
                    editorViewModel.cropEvent.value = LocalImage(it.filePath)
                }
            },
        )
    }

    /**
     * The guide-check event carries no data (its call() delivers null); it only triggers the first-time guide check.
     */
    private fun onResultChecked(it: Unit?) {
        showFirstTimeTipIfNeeded()
    }

    /**
     * A one-time flag kept in EditorTipsSettings. On the first call it sees false, shows the guide
     * and stores true. Every later call sees true and does nothing. It is reached from
     * guideCheckEvent and from closing the use-tips dialog.
     */
    private fun showFirstTimeTipIfNeeded() {
        val hasShownFirstTime = EditorTipsSettings.belneLixDialogShown
        if (!hasShownFirstTime) {
            editorViewModel.guideShown.value = true
            EditorTipsSettings.belneLixDialogShown = true
        }
    }

    @Composable
    private fun ReplaceImageMenuDialog(showReplaceImageMenu: MutableState<Boolean>) {
        // Each option hides the menu before launching its picker. The menu flag is therefore
        // already false when the result comes back, and a new cropEvent never reopens it.
        ActionSheet(
            isShow = showReplaceImageMenu.value,
            dismiss = {
                showReplaceImageMenu.value = false
            },
            options = listOf(
                ActionSheetItem(
                    title = stringResource(R.string.replace_image_from_album),
                    onClicked = {
                        showReplaceImageMenu.value = false
                        imagePicker.launchPhotoPicker(ImagePicker.imageFileTypes + MediaFormat.WEBP)
                    },
                ),
                ActionSheetItem(
                    title = stringResource(R.string.replace_image_from_bought_artwork),
                    onClicked = {
                        showReplaceImageMenu.value = false
                        artworkBoughtSelectorLauncher.launch(ArtworkNavigator.OrderFileSelectorArgs(1))
                    },
                ),
            ),
        )
    }

    @Composable
    private fun TopBar() {
        // If previewButtonShown and doneButtonShown are both true, only the preview button is
        // drawn, because the done button sits in the else branch. The buttons only fire view model
        // events; their handlers are not in this class.
        AppTopBar(
            title = LandeFenActivityComposables.appTopBarLambda,
            containerColor = Color.Transparent,
            elevation = 0.dp,
            actions = {
                if (editorViewModel.previewButtonShown.value) {
                    // Fires previewClickEvent. The preview page itself opens only when
                    // previewReadyEvent reaches showPreviewFragment.
                    AppTextButton(
                        text = stringResource(R.string.preview),
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                        onClick = {
                            editorViewModel.previewClickEvent.call()
                        },
                    )
                } else if (editorViewModel.doneButtonShown.value) {
                    AppTextButton(
                        text = stringResource(R.string.complete),
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                        onClick = {
                            editorViewModel.doneClickEvent.call()
                        },
                    )
                }
            },
            navigationIcon = {
                BackIconButton(
                    onClick = {
                        onBackPressed()
                    },
                )
            },
        )
    }

    @Composable
    fun MainSections() {
        // Receives the MutableState itself rather than its value, so the dialog can clear
        // guideShown on its own.
        EditorBelneLixDialog(
            shouldShow = editorViewModel.guideShown,
        )
        // Driven by loadingVisible. This is separate from the progressShown LoadingDialog drawn in
        // dialogs().
        LoadingDialog(editorViewModel.loadingVisible.value)
    }

    @Composable
    fun BottomSections() {
        // Drawn under the default AppTheme, unlike MainSections, which initView wraps in
        // AppTheme(true).
        replaceMenuSection()
        dialogs()
    }

    /**
     * Assigned in onCreate with registerForActivityResult. The bought-artwork option in
     * ReplaceImageMenuDialog launches through it.
     */
    private lateinit var artworkBoughtSelectorLauncher: ActivityResultLauncher<ArtworkNavigator.OrderFileSelectorArgs>

    /**
     * One instance serves as both the contract and the result callback passed to
     * registerForActivityResult.
     */
    private val orderFileCallback by lazy { OrderFileCallback(this) }

    @Composable
    private fun replaceMenuSection() {
        ReplaceImageMenuDialog(
            showReplaceImageMenu = editorViewModel.replaceImageMenuShown,
        )
    }

    @Composable
    private fun dialogs() {
        // Confirming exit ends the activity through finishWithResult without clearing
        // exitDialogShown. Cancel or dismiss hides the dialog and keeps the user in the editor.
        if (editorViewModel.exitDialogShown.value) basicAlertDialog(
            title = stringResource(R.string.exit_dialog_title),
            description = AnnotatedString(stringResource(R.string.exit_dialog_content)),
            positiveText = getString(CommonR.string.exit),
            onPositiveClicked = {
                finishWithResult()
            },
            negativeText = getString(CommonR.string.cancel),
            onDismiss = { editorViewModel.exitDialogShown.value = false },
        )
        // Confirming fires resetEvent before hiding the dialog. Both keep-editing and dismiss only
        // hide it.
        if (editorViewModel.resetDialogShown.value) basicAlertDialog(
            title = "",
            description = AnnotatedString(stringResource(R.string.reset_dialog_content)),
            positiveText = stringResource(R.string.reset),
            onPositiveClicked = {
                editorViewModel.resetEvent.call()
                editorViewModel.resetDialogShown.value = false
            },
            negativeText = stringResource(R.string.keep_editing),
            onNegativeClicked = {
                editorViewModel.resetDialogShown.value = false
            },
            onDismiss = { editorViewModel.resetDialogShown.value = false },
        )
        if (editorViewModel.noticeDialogShown.value) basicAlertDialog(
            title = "",
            description = AnnotatedString(stringResource(R.string.notice_dialog_content)),
            positiveText = getString(CommonR.string.got_it),
            onPositiveClicked = {
                editorViewModel.noticeDialogShown.value = false
            },
            onDismiss = { editorViewModel.noticeDialogShown.value = false },
        )
        // Back press and outside taps are disabled, so the user must choose. Retry hides the
        // dialog and calls confirmPendingResult, while give-up hides it and calls
        // cancelPendingResult.
        if (editorViewModel.retryDialogShown.value) basicAlertDialog(
            title = "",
            description = AnnotatedString(stringResource(R.string.retry_dialog_content)),
            positiveText = getString(R.string.retry),
            onPositiveClicked = {
                editorViewModel.retryDialogShown.value = false
                editorViewModel.confirmPendingResult()
            },
            negativeText = getString(CommonR.string.give_up),
            onNegativeClicked = {
                editorViewModel.retryDialogShown.value = false
                editorViewModel.cancelPendingResult()
            },
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            onDismiss = { editorViewModel.retryDialogShown.value = false },
        )
        if (editorViewModel.infoDialogShown.value) basicAlertDialog(
            title = "",
            description = AnnotatedString(stringResource(R.string.info_dialog_content)),
            positiveText = getString(CommonR.string.got_it),
            onDismiss = { editorViewModel.infoDialogShown.value = false },
        )
        // Closing the use-tips dialog records it as shown and then calls showFirstTimeTipIfNeeded.
        // On first use the guide therefore follows the tips dialog straight away.
        LandeFenUseTipsDialog(
            shouldShow = editorViewModel.tipDialogShown.value,
            setShouldShowToFalse = {
                editorViewModel.tipDialogShown.value = false
                EditorTipsSettings.useTipsDialogShown = true
                showFirstTimeTipIfNeeded()
            },
        )
        // The size, ratio, resolution and format warnings all share this shape. Continue fires
        // continueEvent without changing the warning flag, and only onDismiss clears it here.
        if (editorViewModel.sizeWarningDialogShown.value) basicAlertDialog(
            title = stringResource(R.string.size_warning_title),
            positiveText = getString(R.string.continue_anyway),
            onPositiveClicked = {
                editorViewModel.continueEvent.call()
            },
            negativeText = getString(R.string.back),
            onDismiss = { editorViewModel.sizeWarningDialogShown.value = false },
        )
        if (editorViewModel.ratioWarningDialogShown.value) basicAlertDialog(
            title = stringResource(R.string.ratio_warning_title),
            positiveText = getString(R.string.continue_anyway),
            onPositiveClicked = {
                editorViewModel.continueEvent.call()
            },
            negativeText = getString(R.string.back),
            onDismiss = { editorViewModel.ratioWarningDialogShown.value = false },
        )
        if (editorViewModel.resolutionWarningDialogShown.value) basicAlertDialog(
            title = stringResource(R.string.resolution_warning_title),
            positiveText = getString(R.string.continue_anyway),
            onPositiveClicked = {
                editorViewModel.continueEvent.call()
            },
            negativeText = getString(R.string.back),
            onDismiss = { editorViewModel.resolutionWarningDialogShown.value = false },
        )
        if (editorViewModel.formatWarningDialogShown.value) basicAlertDialog(
            title = stringResource(R.string.format_warning_title),
            positiveText = getString(R.string.continue_anyway),
            onPositiveClicked = {
                editorViewModel.continueEvent.call()
            },
            negativeText = getString(R.string.back),
            onDismiss = { editorViewModel.formatWarningDialogShown.value = false },
        )
        // Receives the showBleedTip state object plus the current text value.
        LandeFenSuggestImageSizeTipsDialog(editorViewModel.showBleedTip, editorViewModel.bleedTipText.value)
        LoadingDialog(editorViewModel.progressShown.value)
    }


    /**
     * Always returns RESULT_OK. The result carries the value of getBusy() wrapped in
     * LandeFenResult and written into the Intent through Router.putResult.
     */
    private fun finishWithResult() {
        val result = Intent()
        Router.putResult(result, LandeFenResult(editorViewModel.getBusy()))
        setResult(RESULT_OK, result)
        finish()
    }


    @Composable
    private fun Overlay() {
        AppTheme(true) {
            OverlayContent()
        }
    }

    @Composable
    private fun OverlayContent() {
        // Shows the load and error states for loadState. Retrying calls loadSku again with the
        // same skuId from the launch arguments.
        AppLoadable(
            state = editorViewModel.loadState,
            errorWithRetryText = editorViewModel.errorMessage.value,
            performLoad = {
                loadSku(argument.skuId)
            },
            content = LandeFenActivityComposables.emptyContentLambda,
        )
    }

    /**
     * The editor is hidden, not replaced, so its fragment and state stay alive under the preview.
     * The preview is added on the back stack so onBackPressed can pop it. An editor must already
     * be installed under "EditorFragment", otherwise the !! throws. Hiding the preview button
     * keeps a second preview from being requested while one is open.
     */
    private fun showPreviewFragment(it: Unit?) {
        editorViewModel.previewButtonShown.value = false
        binding.previewPageBg.visible()
        supportFragmentManager.beginTransaction()
            .hide(supportFragmentManager.findFragmentByTag("EditorFragment")!!)
            .add(R.id.fragmentContainer, LandeFenFragment())
            .addToBackStack("PreviewFragment").commit()
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // A non-empty back stack means the preview is open. Popping it shows the editor again, and
        // the top bar and background are restored to their editing state.
        if (supportFragmentManager.backStackEntryCount > 0) {
            window.navigationBarColor = getColor(CommonR.color.page_background)
            supportFragmentManager.popBackStack()
            editorViewModel.previewButtonShown.value = true
            editorViewModel.doneButtonShown.value = false
            binding.previewPageBg.gone()
        } else {
            // super is never called, so back never finishes the activity directly. It only opens
            // the exit confirmation.
            editorViewModel.exitDialogShown.value = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhysicalEditorBinding.inflate(LayoutInflater.from(this))
        // Content draws behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.navigationBarColor = getColor(CommonR.color.page_background)
        // Fragments the system restored after recreation are removed. commitNow does this at once,
        // before setContentView, so that only the editor later installed by loadSku occupies
        // fragmentContainer.
        val fragments = supportFragmentManager.fragments
        if (fragments.isNotEmpty()) {
            val transaction = supportFragmentManager.beginTransaction()
            fragments.forEach {
                transaction.remove(it)
            }
            transaction.commitNow()
        }
        setContentView(
            binding.root
        )
        // Launchers must be registered before the activity reaches STARTED. This call also forces
        // the lazy imagePicker to be created.
        imagePicker.registerLaunchers(this)
        // First read of argument, so a missing or wrong "_arg" extra fails here.
        editorViewModel.setLaunchArgs(argument)
        // Registered in onCreate for the same reason as the picker launchers.
        artworkBoughtSelectorLauncher = registerForActivityResult(
            orderFileCallback,
            orderFileCallback
        )
        initView()
        // The editors cannot run without OpenCV
        if (!OpenCVLoader.initDebug()) {
            finish()
        }
        // Each guideCheckEvent runs the first-time guide check.
        editorViewModel.guideCheckEvent.observe(this, this::onResultChecked)

    }

    @SuppressLint("CommitTransaction")
    private fun initView() {
        binding.topBar.setContent {
            AppTheme(true) {
                TopBar()
            }
        }
        // One ComposeView holds both dialog groups: MainSections under AppTheme(true) and
        // BottomSections under the default theme.
        binding.dialogContainer.setContent {
            AppTheme(true) {
                MainSections()
            }
            AppTheme {
                BottomSections()
            }
        }
        // Set before the overlay's content is attached, so AppLoadable is first composed in the
        // LOADING state.
        editorViewModel.loadState.value = PageStatus.LOADING
        binding.statusContainer.setContent {
            Overlay()
        }
        // The preview page opens only when this event fires.
        editorViewModel.previewReadyEvent.observe(this, ::showPreviewFragment)
    }

    // Serves both as the selector's contract and as its result callback
    class OrderFileCallback(private val activity: LandeFenActivity) :
        ArtworkNavigator.OrderFileSelectorActivityRoute() {
        override fun onResult(result: ArtworkNavigator.OrderFileSelectorResult?) {
            // A null result or an empty selection is ignored. Otherwise the first selected file's
            // URL goes to cropEvent as a RemoteImage.
            result?.selectedOrderFiles?.getOrNull(0)?.let {
                activity.editorViewModel.cropEvent.value = RemoteImage(it.fileUrl)
            }
        }
    }

}
