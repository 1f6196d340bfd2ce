/*
 * Runs a profile editing screen whose views are filled from the view model's userDetail LiveData,
 * covering avatar, nickname, intro, wall image, grade label and price list. onCreate registers
 * three result launchers, attaches two image pickers, wires the click handlers and triggers the
 * first load. Every edit path ends the same way on success: it reloads userDetailLoader, which
 * feeds the userDetail observer again, and posts MessageEvent(0) on the default EventBus. Avatar
 * and wall image uploads come through the pickers' callbacks, and onResume reloads once more after
 * an avatar preview.
 */
package com.netease.huajia.ui.modify

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import app.R
import app.avatar.AvatarState
import app.ui.base.BaseActivity
import base.MessageEvent
import click.setOnViewClick
import com.netease.huajia.model.userdetail.UserDetail
import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.route.UserDetailRouter
import common.CropConfig
import app.nav.CropShape
import common.NameEditInput
import common.RouteResult
import databinding.ModifyInfoBinding
import util.hide
import ext.onClick
import ext.show
import feature.FeatureToggles
import image.ImageUtils
import app.media2.LocalMedia
import mediatype.UploadSource
import navigation.Navigator
import org.greenrobot.eventbus.EventBus
import picker.ImagePicker
import profile.AvatarActionSheet
import user_detail.vm.ModifyInfoViewModel
import resource.ResourceStatus
import store.AccountStore
import store.AppConfigStore
import upload.wallImagePickOptions

class ModifyInfoActivity : BaseActivity() {
    /**
     * Assigned in onCreate; the result callbacks, picker callbacks and onResume all read it, and
     * none of them can run before onCreate has finished.
     */
    lateinit var viewModel: ModifyInfoViewModel

    private lateinit var binding: ModifyInfoBinding
    private lateinit var priceListLauncher: ActivityResultLauncher<PriceListRouter.PriceListArgs>
    private lateinit var introEditingLauncher: ActivityResultLauncher<UserDetailRouter.IntroEditArgs>
    private lateinit var nameEditingLauncher: ActivityResultLauncher<NameEditInput>

    private val priceListResultCallback by lazy {
        object : PriceListRouter.PriceListContract() {
            override fun onActivityResult(result: RouteResult?) {
                result ?: return
                if (result.isSuccess) {
                    // refresh
                    viewModel.userDetailLoader.reload()
                    EventBus.getDefault().post(MessageEvent(0))
                }
            }
        }
    }

    /**
     * Only the first picked item is used. An empty list or a null localMedia uploads nothing.
     */
    private val imagePicker by lazy {
        ImagePicker(this, { it.firstOrNull()?.localMedia?.let { uploadAvatar(it) } })
    }
    private val wallImagePicker by lazy {
        ImagePicker(this, { it.firstOrNull()?.localMedia?.let { uploadWallImage(it) } })
    }

    private val introResultCallback by lazy {
        object : UserDetailRouter.IntroEditContract() {
            override fun onActivityResult(result: RouteResult?) {
                result ?: return
                if (result.isSuccess) {
                    viewModel.userDetailLoader.reload()
                    EventBus.getDefault().post(MessageEvent(0))
                }
            }
        }
    }

    private val nameResultCallback by lazy {
        object : UserDetailRouter.NameEditContract() {
            override fun onActivityResult(result: RouteResult?) {
                result ?: return
                if (result.isSuccess) {
                    viewModel.userDetailLoader.reload()
                    EventBus.getDefault().post(MessageEvent(0))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // AndroidX requires registerForActivityResult before the activity is started, which is why
        // all three launchers are registered here rather than in the click handlers that launch
        // them.
        priceListLauncher = registerForActivityResult(priceListResultCallback, priceListResultCallback)
        introEditingLauncher = registerForActivityResult(introResultCallback, introResultCallback)
        nameEditingLauncher = registerForActivityResult(nameResultCallback, nameResultCallback)

        binding = ModifyInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Reading the lazy properties here creates both pickers during onCreate, before any click
        // can use them.
        imagePicker.attach(this)
        wallImagePicker.attach(this)

        viewModel = createViewModel(ModifyInfoViewModel::class.java)

        // LOADING shows the indicator, SUCCESS hides it and renders the data, and ERROR hides it
        // and shows the message with "error" as the fallback. Any other status leaves the screen
        // unchanged.
        viewModel.userDetail.observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    showUserDetail(it.data)
                }

                ResourceStatus.ERROR -> {
                    hideLoading()
                    showMessage(it.message ?: "error", true)
                }

                else -> {}
            }
        }

        // Runs after the observer is registered, so the first result is rendered.
        viewModel.userDetailLoader.reload()

        binding.back.onClick {
            onBackPressed()
        }

        binding.editAvatar.onClick {
            val allowTypes = listOf(UploadSource.JPEG, UploadSource.PNG)
            val cropConfig = CropConfig(CropShape.OVAL, 1f)
            val picker =
                AvatarActionSheet(
                    {
                        imagePicker.pickImage(allowTypes, crop = true, cropConfig = cropConfig)
                    },
                    {
                        imagePicker.pickFromAlbum(allowTypes, crop = true, cropConfig = cropConfig)
                    },
                    viewModel.avatarUrl.value?.let {
                        {
                            Navigator.previewImage(this, it)
                            // Sets the flag that onResume checks, so returning from the preview
                            // reloads the details once.
                            viewModel.needRefreshOnResume = true
                        }
                    },
                )
            picker.show(supportFragmentManager)
        }

        binding.editName.onClick {
            // Taps made before the details have loaded do nothing.
            val userDetail = viewModel.userDetail.value?.data ?: return@onClick
            // A locked name only produces a toast, and the name editor is never launched.
            if (userDetail.isNameLocked) {
                showToast(getString(R.string.name_edit_unavailable))
                return@onClick
            }
            nameEditingLauncher.launch(NameEditInput)
        }

        binding.editIntro.onClick {
            val userDetail = viewModel.userDetail.value?.data ?: return@onClick
            // Passes the intro text, images, links and tags from the currently loaded details.
            introEditingLauncher.launch(
                UserDetailRouter.IntroEditArgs(
                    userDetail.intro,
                    userDetail.introImages,
                    userDetail.introLinks,
                    userDetail.introTags,
                ),
            )
        }

        // Visibility is set once at creation and is not re-evaluated when the details reload.
        binding.wallImageEditingLayout.isVisible = viewModel.canEditWallImage
        binding.wallImageEditingLayout.onClick {
            wallImagePicker.pickFromAlbum(
                wallImagePickOptions().mimeTypes,
                crop = true,
                cropConfig = wallImagePickOptions().cropConfig,
            )
        }
    }

    private fun loadPriceListDetail() {
        // Each tap starts a new request with its own observer. On success the editor opens with
        // the loaded detail as payload.
        viewModel.loadPriceListDetail().observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    openPriceListEditor(it.data)
                    hideLoading()
                }

                ResourceStatus.ERROR -> {
                    showErrorToast(it.message)
                    hideLoading()
                }

                else -> {}
            }
        }
    }

    private fun showUserDetail(data: UserDetail?) {
        // Null data returns early and leaves every view as it was.
        val userInfo = data ?: return

        binding.avatar.setState(
            AvatarState(
                64.dp,
                userInfo.avatarUrl,
                userInfo.avatarFrameUrl,
                true,
                PaddingValues(end = 10.dp),
            ),
        )
        binding.nickname.text = userInfo.nickname
        binding.intro.text = userInfo.intro

        // Without a wall image the default drawable is shown, so a previous image is replaced.
        if (userInfo.wallImage != null) {
            ImageUtils.load(userInfo.wallImage.url, binding.wallImage)
        } else {
            binding.wallImage.setImageResource(R.drawable.default_wall_image)
        }

        val gradeConfig = AppConfigStore.repository.config.userGradeConfig
        // The label appears only if the config exists and is enabled and the user has a tag. A
        // missing config counts as disabled.
        val showGradeLabel = gradeConfig?.enabled == true
        val tagForUser = userInfo.userTag
        if (showGradeLabel && tagForUser != null) {
            binding.levelGroup.show()
            binding.levelName.text = tagForUser.name
            binding.levelName.setTextColor(Color.parseColor(tagForUser.textColor))
            ImageUtils.load(tagForUser.iconUrl, binding.levelIcon)
            binding.levelGroup.setOnViewClick {
                // A tag without a link makes the label tap do nothing.
                val url = tagForUser.linkUrl ?: return@setOnViewClick
                Navigator.openUrl(uiHost, url)
            }
        } else {
            binding.levelGroup.hide()
        }

        // The row needs both the user permission and the feature toggle. If either is off, the row
        // is hidden.
        if (userInfo.canSetPriceList && FeatureToggles.priceListEnabled()) {
            binding.priceListLayout.show()
            val priceListCount = userInfo.priceListCount
            // For example, a count of 3 renders "共3种类型", while 0 or a negative count renders
            // "未设置".
            binding.priceListSummary.text =
                if (priceListCount > 0) {
                    "共${userInfo.priceListCount}种类型"
                } else {
                    "未设置"
                }
            // The listener is replaced on each render and captures that render's count. With 3 it
            // fetches the existing price list before opening the editor. With 0 it opens the
            // editor straight away with null payloads.
            binding.priceListLayout.onClick {
                if (priceListCount > 0) {
                    loadPriceListDetail()
                } else {
                    openPriceListEditor(null)
                }
            }
        } else {
            binding.priceListLayout.hide()
        }
    }

    private fun openPriceListEditor(payloads: PriceListRouter.PriceListDetailPayloads?) {
        // A null payload launches the editor without existing price list data.
        priceListLauncher.launch(PriceListRouter.PriceListArgs(payloads))
    }

    private fun uploadWallImage(imageLocalMedia: LocalMedia) {
        viewModel.uploadWallImage(imageLocalMedia).observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    showToast(getString(R.string.modify_success))
                    // Reloading refreshes the screen through the userDetail observer, and the
                    // event tells other listeners that the profile changed.
                    viewModel.userDetailLoader.reload()
                    EventBus.getDefault().post(MessageEvent(0))
                    hideLoading()
                }

                ResourceStatus.ERROR -> {
                    showErrorToast(it.message)
                    hideLoading()
                }

                else -> {}
            }
        }
    }

    private fun uploadAvatar(localMedia: LocalMedia) {
        viewModel.uploadAvatar(localMedia).observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    // A success result is assumed to carry a pair. Its second element is the new
                    // avatar URL.
                    val pair = it.data!!
                    val path = pair.first
                    val avatarUrl = pair.second
                    showToast(getString(R.string.modify_success))
                    viewModel.userDetailLoader.reload()
                    // The new URL is saved in AccountStore, and a null URL is stored as an empty
                    // string.
                    AccountStore.putString(AccountStore.avatarKey, avatarUrl ?: "")
                    // Marks this activity's result as RESULT_OK for whichever screen started it,
                    // once an avatar upload succeeds.
                    setResult(Activity.RESULT_OK)
                    hideLoading()
                    EventBus.getDefault().post(MessageEvent(0))
                }

                ResourceStatus.ERROR -> {
                    showMessage(it.message ?: "error", true)
                    hideLoading()
                }

                else -> {}
            }
        }
    }

    override fun finish() {
        super.finish()
        // Applies the close transition right after finishing, for every exit path including the
        // back button.
        overrideCloseTransition()
    }

    override fun onResume() {
        super.onResume()
        // Reload once the user comes back from the avatar preview
        if (viewModel.needRefreshOnResume) {
            viewModel.userDetailLoader.reload()
            EventBus.getDefault().post(MessageEvent(0))
            // Clearing the flag limits the refresh to one per preview, so later resumes don't
            // reload again.
            viewModel.needRefreshOnResume = false
        }
    }
}
