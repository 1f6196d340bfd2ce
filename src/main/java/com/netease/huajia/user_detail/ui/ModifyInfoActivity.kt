/*
 * Shows the user's profile card and routes each edit: the name, intro, price list and profile-link
 * editors, camera or photo pickers for the avatar and wall image, and a web page for the avatar
 * frame. All data flows through ModifyInfoViewModel as Resource values whose LOADING, SUCCESS and
 * ERROR states drive a blocking loading view, toasts and rebinding. Any edit reported as
 * successful triggers viewModel.refreshTrigger, which reloads userDetail and rebinds the card, and
 * posts a CommonEvent on the default EventBus. The launchers and pickers must be registered in
 * onCreate before anything can launch them.
 */
package com.netease.huajia.user_detail.ui

import android.graphics.Color
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import app.avatar.AvatarState
import app.databinding2.UserCardBinding
import app.event.CommonEvent
import app.imageloader.ImageLoader
import app.media.picker.AppMediaPicker
import app.media2.LocalMedia
import app.media2.MediaManagement as MediaSelection
import app.media3.FileType
import app.nav.BooleanResult
import app.nav.CropShape
import app.nav.ImageFormat
import app.nav.PhotoCroppingArgs
import app.nav.StringResult
import app.nav.UnitArg
import app.res.ImagePlaceholder
import app.repository.UserDetailRepository
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import resources.UserDetailStrings as StringRes
import resource.Resource
import resource.ResourceStatus
import app.route.WebNavigator
import app.ui.base.BaseActivity
import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.tag.model.TagForUser
import com.netease.huajia.user_detail.model.UserDetail
import app.common.showToast
import util.hide
import com.netease.huajia.utils.onClick
import util.showView as show
import user_detail.ui.AvatarPickingMethodSelectorDialog
import user_detail.vm.ModifyInfoViewModel

class ModifyInfoActivity : BaseActivity() {

    /**
     * Holds userDetail, refreshTrigger, the busy flag and the upload calls, and outlives
     * configuration changes, unlike the launchers below.
     */
    private val viewModel: ModifyInfoViewModel by viewModels()

    /**
     * Assigned in onCreate before any observer can call bindUserDetail, which reads it.
     */
    private lateinit var binding: UserCardBinding
    /**
     * These four launchers are assigned in onCreate because the Activity Result API only accepts
     * registration before the activity reaches STARTED; launching one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var priceListLauncher: ActivityResultLauncher<PriceListRouter.PriceListDetail>
    private lateinit var introEditingLauncher: ActivityResultLauncher<UserDetailRouter.IntroEditingArgs>
    private lateinit var nameEditingLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var wallEditingLauncher: ActivityResultLauncher<UserDetailRouter.ProfileLinkEditingArgs>

    // Each of these objects serves as both the contract and the result callback.
    private val priceListCallback by lazy {
        object : PriceListRouter.PriceListEditBase() {
            override fun onActivityResult(result: BooleanResult?) {
                if (result?.value == true) {
                    viewModel.refreshTrigger.trigger()
                    org.greenrobot.eventbus.EventBus.getDefault().post(CommonEvent(0))
                }
            }
        }
    }

    private val introCallback by lazy {
        object : UserDetailRouter.IntroEditingActivity() {
            override fun onActivityResult(result: BooleanResult?) {
                if (result?.value == true) {
                    viewModel.refreshTrigger.trigger()
                    org.greenrobot.eventbus.EventBus.getDefault().post(CommonEvent(0))
                }
            }
        }
    }

    private val nameCallback by lazy {
        object : UserDetailRouter.NameEditingActivity() {
            override fun onActivityResult(result: BooleanResult?) {
                if (result?.value == true) {
                    viewModel.refreshTrigger.trigger()
                    org.greenrobot.eventbus.EventBus.getDefault().post(CommonEvent(0))
                }
            }
        }
    }

    private val wallCallback by lazy {
        object : UserDetailRouter.ProfileLinkEditingActivity() {
            override fun onActivityResult(result: StringResult?) {
                // Any non-null result counts as a change here, unlike the other callbacks, which
                // also require a true BooleanResult.
                result ?: return
                viewModel.refreshTrigger.trigger()
                org.greenrobot.eventbus.EventBus.getDefault().post(CommonEvent(0))
            }
        }
    }

    /**
     * Both pickers pass their selections to a different handler, so avatar and wall uploads never
     * share a result path.
     */
    private val avatarPicker by lazy { AppMediaPicker(this, ::onAvatarMediaSelected) }

    private val wallPicker by lazy { AppMediaPicker(this, ::onWallMediaSelected) }

    /**
     * On SUCCESS the loaded payloads are handed to the price list editor; the loading view is
     * dismissed after launching.
     */
    private fun handlePriceListResult(
        resource: Resource<PriceListRouter.PriceListDetailPayloads?>
    ) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoadingBlocked()
            ResourceStatus.SUCCESS -> {
                launchPriceListEditor(resource.data)
                dismissLoading()
            }
            ResourceStatus.ERROR -> {
                showToastOrEmpty(resource.message)
                dismissLoading()
            }
        }
    }

    private fun onAvatarMediaSelected(selections: List<MediaSelection>) {
        // Only the first selection is uploaded; an empty list or one without local media does
        // nothing.
        selections.firstOrNull()?.localMedia?.let(::uploadAvatarMedia)
    }

    private fun onWallMediaSelected(selections: List<MediaSelection>) {
        selections.firstOrNull()?.localMedia?.let(::uploadWallMedia)
    }

    private fun observePriceListDetails() {
        // Each call adds a new observer to a new LiveData from loadPriceDetail, so each tap loads
        // the details afresh.
        viewModel.loadPriceDetail().observe(this) { handlePriceListResult(it) }
    }

    /**
     * On success the card is reloaded and the change broadcast; on error the message, if any, is
     * shown as a toast.
     */
    private fun handleWallUpload(resource: Resource<Any?>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoadingBlocked()
            ResourceStatus.SUCCESS -> {
                showToast(getString(StringRes.modifySuccess))
                viewModel.refreshTrigger.trigger()
                org.greenrobot.eventbus.EventBus.getDefault().post(CommonEvent(0))
                dismissLoading()
            }
            ResourceStatus.ERROR -> {
                showToastOrEmpty(resource.message)
                dismissLoading()
            }
        }
    }

    private fun handleUserDetail(resource: Resource<UserDetail?>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoadingBlocked()
            ResourceStatus.SUCCESS -> {
                dismissLoading()
                bindUserDetail(resource.data)
            }
            ResourceStatus.ERROR -> {
                dismissLoading()
                // A null message falls back to the literal text error.
                toast(resource.message ?: "error", true)
            }
        }
    }

    private fun handleAvatarUpload(resource: Resource<Any?>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoadingBlocked()
            ResourceStatus.SUCCESS -> {
                // The upload result is read as an avatar and frame URL pair; only the frame is
                // used below, passed with the current nickname, and a null frame is sent as an
                // empty string.
                val (avatar, frame) = resource.data as Pair<String?, String?>
                showToast(getString(StringRes.modifySuccess))
                viewModel.refreshTrigger.trigger()
                LoginManager.updateProfile(LoginManager.nickname, frame ?: "")
                // RESULT_OK tells the caller that the avatar changed when this activity finishes.
                setResult(RESULT_OK)
                dismissLoading()
                org.greenrobot.eventbus.EventBus.getDefault().post(CommonEvent(0))
            }
            ResourceStatus.ERROR -> {
                toast(resource.message ?: "error", true)
                dismissLoading()
            }
        }
    }

    /**
     * Opens the camera through the avatar picker with an oval, 1:1 crop.
     */
    private fun pickAvatarFromGallery(
        formats: List<FileType>,
        crop: PhotoCroppingArgs
    ) {
        avatarPicker.launchCamera(
            supportedFileTypeList = formats,
            croppingArgs = crop
        )
    }

    /**
     * Opens the photo picker, asking for automatic WEBP compression, with the same crop as the
     * camera path.
     */
    private fun takeAvatarPhoto(
        formats: List<FileType>,
        crop: PhotoCroppingArgs
    ) {
        avatarPicker.launchPhotoPicker(
            supportedFileTypeList = formats,
            autoCompressFormat = ImageFormat.WEBP,
            croppingArgs = crop
        )
    }

    /**
     * Opens the URL in a web page and sets busy so onResume refreshes the card when the user comes
     * back.
     */
    private fun cropAvatar(finalAvatarUrl: String) {
        WebNavigator.open(this, finalAvatarUrl)
        viewModel.busy = true
    }

    private fun bindUserDetail(detail: UserDetail?) {
        // A SUCCESS with null data leaves the card as it was.
        detail ?: return
        with(binding) {
            avatarView.state =
                AvatarState(
                    size = 64.dp,
                    url = detail.avatar,
                    frameUrl = detail.avatarFrame,
                    supportShowFrame = true,
                    avatarMargins = PaddingValues(end = 10.dp)
                )
            nameText.setText(detail.name)
            detailText.setText(detail.intro)
            // With no wall image the view shows the placeholder instead of the last image.
            detail.wallImage?.let {
                ImageLoader.display(it.url, wallImage)
            }
                ?: wallImage.setImageResource(ImagePlaceholder.placeholder)
            val gradeConfig = ConfigRepository.appConfig.config.userGradeConfig
            val userGrade = detail.artistGradeTag
            // The grade row appears only when the app config marks grades editable and the user
            // has a grade tag; otherwise it is hidden.
            if (gradeConfig?.editable == true && userGrade != null) {
                levelGroup.show()
                titleText.setText(userGrade.text)
                // hexColorForText is parsed with Color.parseColor, which accepts forms such as
                // #RRGGBB.
                titleText.setTextColor(Color.parseColor(userGrade.hexColorForText))
                ImageLoader.display(userGrade.icon, levelIcon)
                levelGroup.onClick { openLevelLink(userGrade) }
            } else {
                levelGroup.hide()
            }
            if (detail.shouldShowPriceListEntrance == true) {
                priceListLayout.show()
                val count = detail.priceListCount
                // A count of 3 gives the text 共3种类型; a null or zero count leaves the text empty.
                countText.text = if ((count ?: 0L) > 0L) {
                    "共${detail.priceListCount}种类型"
                } else {
                    ""
                }
                // The count is captured at bind time, so a tap uses the value from the last
                // refresh.
                priceListLayout.onClick { openPriceList(count) }
            } else {
                priceListLayout.hide()
            }
            profileLinkRow.hide()
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the close animation replaces the default exit transition.
        overrideCloseAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each callback object is passed twice, as the contract and as the result callback.
        priceListLauncher = registerForActivityResult(
            priceListCallback,
            priceListCallback
        )
        introEditingLauncher = registerForActivityResult(
            introCallback,
            introCallback
        )
        nameEditingLauncher = registerForActivityResult(
            nameCallback,
            nameCallback
        )
        wallEditingLauncher = registerForActivityResult(wallCallback, wallCallback)
        binding = UserCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        avatarPicker.registerLaunchers(this)
        wallPicker.registerLaunchers(this)
        // The observer is attached before the first trigger so the initial LOADING and SUCCESS
        // states both reach handleUserDetail.
        viewModel.userDetail.observe(this) { handleUserDetail(it) }
        viewModel.refreshTrigger.trigger()
        binding.back.onClick { onBackPressed() }
        binding.editAvatar.onClick { showAvatarChooser() }
        binding.editName.onClick { openNameEditor() }
        binding.editIntro.onClick { openIntroEditor() }
        // The wall image row is shown or hidden once here and is not updated on refresh.
        binding.wallImageEditingLayout.isVisible = viewModel.isUserWallEnabled
        binding.wallImageEditingLayout.onClick { openWallImageEditor() }
    }

    override fun onResume() {
        super.onResume()
        // Runs once per return after cropAvatar: refreshes, broadcasts, then clears busy so later
        // resumes do nothing.
        if (viewModel.busy) {
            viewModel.refreshTrigger.trigger()
            org.greenrobot.eventbus.EventBus.getDefault().post(CommonEvent(0))
            viewModel.busy = false
        }
    }

    private fun showAvatarChooser() {
        val formats = listOf(FileType.JPEG, FileType.PNG)
        val cropping =
            PhotoCroppingArgs(cropViewportShape = CropShape.OVAL, cropViewportAspectRatio = 1f)
        // When extraInfo holds no URL, the dialog receives null for the frame action instead of a
        // handler.
        val finalAvatarUrl = viewModel.extraInfo.value
        AvatarPickingMethodSelectorDialog(
            onCameraClicked = { pickAvatarFromGallery(formats, cropping) },
            onAlbumClicked = { takeAvatarPhoto(formats, cropping) },
            onAvatarFrameClicked = finalAvatarUrl?.let {
                { cropAvatar(it) }
            }
        ).showIn(supportFragmentManager)
    }

    private fun openNameEditor() {
        nameEditingLauncher.launch(UnitArg)
    }

    private fun openIntroEditor() {
        // Does nothing until a user detail has loaded, since the editor is seeded from the current
        // intro, tags, online times and profile link.
        val detail = viewModel.userDetail.value?.data ?: return
        introEditingLauncher.launch(
            UserDetailRouter.IntroEditingArgs(
                intro = detail.intro,
                onlineTimeList = detail.onlineTimeList,
                preferenceTags = detail.preferenceTags,
                refuseTags = detail.refusalTags,
                profileLink = detail.profileLink,
            )
        )
    }

    private fun openPriceList(count: Long?) {
        // Example: a count of 2 first loads the existing price details; a null or zero count opens
        // the editor directly with null payloads.
        if ((count ?: 0L) > 0L) {
            observePriceListDetails()
        } else {
            launchPriceListEditor(null)
        }
    }

    private fun openLevelLink(userGrade: TagForUser) {
        // A grade tag without a link makes the tap do nothing.
        userGrade.link?.let { WebNavigator.openFaq(this, it) }
    }

    private fun openWallImageEditor() {
        // Format list and crop spec come from UserDetailRepository, unlike the avatar, whose
        // values are set in showAvatarChooser.
        wallPicker.launchPhotoPicker(
            supportedFileTypeList = UserDetailRepository.supportedFormats,
            croppingArgs = UserDetailRepository.cropSpec
        )
    }

    private fun uploadWallMedia(imageLocalMedia: LocalMedia) {
        viewModel.updateWallImage(imageLocalMedia).observe(this) { handleWallUpload(it) }
    }

    private fun uploadAvatarMedia(localMedia: LocalMedia) {
        viewModel.uploadPhoto(localMedia).observe(this) { handleAvatarUpload(it) }
    }

    private fun launchPriceListEditor(payloads: PriceListRouter.PriceListDetailPayloads?) {
        priceListLauncher.launch(PriceListRouter.PriceListDetail(payloads = payloads))
    }
}
